// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_vehicle_list (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_vehicle_list

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.TouchConsumingRecyclerView
import com.evvolio.evo.ui.views.NotificationBannerView

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.summary_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.summary_refresh_layout)!!
val Fragment.summary_recycler_view: TouchConsumingRecyclerView get() = requireView().findViewById<TouchConsumingRecyclerView>(R.id.summary_recycler_view)!!
val Fragment.loading_icon: ImageView get() = requireView().findViewById<ImageView>(R.id.loading_icon)!!
val Fragment.failed_to_load_icon: ImageView get() = requireView().findViewById<ImageView>(R.id.failed_to_load_icon)!!
val Fragment.vehicle_list_error_text: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_list_error_text)!!
val Fragment.pull_to_refresh: TextView get() = requireView().findViewById<TextView>(R.id.pull_to_refresh)!!
val Fragment.filter_no_results: TextView get() = requireView().findViewById<TextView>(R.id.filter_no_results)!!
val Fragment.notification_banner_vehicle_list: NotificationBannerView get() = requireView().findViewById<NotificationBannerView>(R.id.notification_banner_vehicle_list)!!
