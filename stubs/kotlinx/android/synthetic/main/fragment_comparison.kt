// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_comparison (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_comparison

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cnhind.afsconnectmobile.R
import com.google.android.material.tabs.TabLayout

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.comparison_vehicle_edit_btn: TextView get() = requireView().findViewById<TextView>(R.id.comparison_vehicle_edit_btn)!!
val Fragment.comparison_fragment_main: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.comparison_fragment_main)!!
val Fragment.fragment_comparison_tab_layout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.fragment_comparison_tab_layout)!!
val Fragment.fragment_comparison_pager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.fragment_comparison_pager)!!
