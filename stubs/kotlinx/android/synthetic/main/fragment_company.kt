// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_company (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_company

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.TouchConsumingRecyclerView

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.events_interceptor: View get() = requireView().findViewById<View>(R.id.events_interceptor)!!
val Fragment.company_list_recycler_view: TouchConsumingRecyclerView get() = requireView().findViewById<TouchConsumingRecyclerView>(R.id.company_list_recycler_view)!!
val Fragment.filter_no_companies: TextView get() = requireView().findViewById<TextView>(R.id.filter_no_companies)!!
