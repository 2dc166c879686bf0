// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_dashboard (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_dashboard

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.cnhind.afsconnectmobile.R

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.drawer_layout: DrawerLayout get() = requireView().findViewById<DrawerLayout>(R.id.drawer_layout)!!
val Fragment.root_layout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.root_layout)!!
val Fragment.toolbar: Toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!
val Fragment.nav_view: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.nav_view)!!
val Fragment.drawer: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.drawer)!!
