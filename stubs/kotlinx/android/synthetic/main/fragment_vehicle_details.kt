// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_vehicle_details (the plugin cannot run under Maven).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_vehicle_details

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cnhind.afsconnectmobile.R
import com.google.android.material.tabs.TabLayout

// Like the plugin, each property looks its view up in the fragment's current view.
val Fragment.vehicle_preview_box: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_preview_box)!!
/**
 * These accessors throw when the fragment has no view or the layout lacks the id, and they repeat
 * findViewById on every read. Kotlin Android Extensions caches found views per fragment and
 * returns null in both of those cases, so a read before onCreateView or after onDestroyView fails
 * here where the plugin's code would yield null.
 */
val Fragment.vehicle_detail_mover: View get() = requireView().findViewById<View>(R.id.vehicle_detail_mover)!!
val Fragment.vehicle_preview_status_ring: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.vehicle_preview_status_ring)!!
val Fragment.vehicle_preview_vehicle_image: ImageView get() = requireView().findViewById<ImageView>(R.id.vehicle_preview_vehicle_image)!!
val Fragment.vehicle_preview_name: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_name)!!
val Fragment.vehicle_preview_status: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_status)!!
val Fragment.vehicle_preview_brand_model: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_brand_model)!!
val Fragment.vehicle_preview_company: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_company)!!
val Fragment.vehicle_preview_device_type: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_device_type)!!
val Fragment.vehicle_preview_lost_connection: ImageView get() = requireView().findViewById<ImageView>(R.id.vehicle_preview_lost_connection)!!
val Fragment.updated_text_view: TextView get() = requireView().findViewById<TextView>(R.id.updated_text_view)!!
val Fragment.vehicle_preview_last_updated_text: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_last_updated_text)!!
val Fragment.vehicle_details_share: Button get() = requireView().findViewById<Button>(R.id.vehicle_details_share)!!
val Fragment.vehicle_details_navigation: Button get() = requireView().findViewById<Button>(R.id.vehicle_details_navigation)!!
val Fragment.vehicle_details_preview_data: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_details_preview_data)!!
val Fragment.vehicle_detail_engine_hours_group: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_detail_engine_hours_group)!!
val Fragment.vehicle_preview_engine_h_lbl: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_engine_h_lbl)!!
val Fragment.vehicle_preview_engine_hours: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_engine_hours)!!
val Fragment.vehicle_detail_fuel_level_group: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_detail_fuel_level_group)!!
val Fragment.vehicle_detail_fuel_level_lbl: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_detail_fuel_level_lbl)!!
val Fragment.vehicle_preview_fuel_level: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_fuel_level)!!
val Fragment.vehicle_detail_recent_alets_group: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_detail_recent_alets_group)!!
val Fragment.vehicle_preview_active_faults: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_active_faults)!!
val Fragment.vehicle_detail_custom_one_group: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_detail_custom_one_group)!!
val Fragment.vehicle_preview_custom_one_lbl: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_custom_one_lbl)!!
val Fragment.vehicle_preview_custom_one: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_custom_one)!!
val Fragment.vehicle_detail_custom_two_group: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.vehicle_detail_custom_two_group)!!
val Fragment.vehicle_preview_custom_two_lbl: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_custom_two_lbl)!!
val Fragment.vehicle_preview_custom_two: TextView get() = requireView().findViewById<TextView>(R.id.vehicle_preview_custom_two)!!
val Fragment.vehicle_details_tabs: TabLayout get() = requireView().findViewById<TabLayout>(R.id.vehicle_details_tabs)!!
val Fragment.vehicle_details_pager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.vehicle_details_pager)!!
