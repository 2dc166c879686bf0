/*
 * Lets the user choose whether the bottom menu starts with summary or fleet, using two switches
 * that behave like a radio pair. The choice is stored under a preference key, and each user change
 * sends a local broadcast. restoreMenuSelection checks the stored switch before listeners are
 * attached, and the setters detach the listener while flipping the other switch. As a result,
 * programmatic changes never write preferences or broadcast.
 */
package com.evvolio.evo.ui.settings.general

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.ViewIds
import com.evvolio.evo.ui.BaseFragment
import com.cnhind.afsconnectmobile.R

class SettingsGeneralFragment : BaseFragment() {


    /**
     * Whichever switch the user toggles, the preference ends up naming the switch that is on, and
     * the other switch is set to the opposite state. Example: turning fleet-first on stores
     * settings_bottom_menu_fleet_first and silently turns summary-first off; turning fleet-first
     * off stores settings_bottom_menu_summary_first and turns summary-first on.
     */
    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (buttonView) {
                view?.findViewById<Switch>(ViewIds.settings_menu_radio_summary_first) -> {
                    if (isChecked) {
                        appPreferences.put(
                            "settings_bottmo_menu_type_pref",
                            "settings_bottom_menu_summary_first"
                        )
                        setFleetFirstChecked(false)
                    } else {
                        appPreferences.put(
                            "settings_bottmo_menu_type_pref",
                            "settings_bottom_menu_fleet_first"
                        )
                        setFleetFirstChecked(true)
                    }

                }
                view?.findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first) -> {
                        if (isChecked) {
                        appPreferences.put(
                            "settings_bottmo_menu_type_pref",
                            "settings_bottom_menu_fleet_first"
                        )
                        setSummaryFirstChecked(false)
                    } else {
                        appPreferences.put(
                            "settings_bottmo_menu_type_pref",
                            "settings_bottom_menu_summary_first"
                        )
                        setSummaryFirstChecked(true)
                    }

                }

            }
            // Sent once per user toggle, after the preference has been written.
            broadcastMenuChanged()
        }
    }


    /**
     * The listener is removed while isChecked is set; otherwise the change would re-enter
     * checkedChangeListener, write the preference again and flip the other switch back.
     */
    fun setSummaryFirstChecked(value: Boolean) {

        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_summary_first)
            .setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_summary_first).isChecked =
            value
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_summary_first)
            .setOnCheckedChangeListener(checkedChangeListener)

    }

    /**
     * Same detach, set and reattach sequence as setSummaryFirstChecked, applied to the fleet-first
     * switch.
     */
    fun setFleetFirstChecked(value: Boolean) {

        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first)
            .setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first).isChecked =
            value
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first)
            .setOnCheckedChangeListener(checkedChangeListener)

    }



    private fun broadcastMenuChanged() {
        // The local broadcast stays within this app process; the action string is its only
        // payload.
        val intent = Intent("bottom_menu_changed_intent")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflateAndBind(inflater, container, R.layout.fragment_settings_general)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreMenuSelection()
    }

    /**
     * The default makes summary-first the choice when nothing is stored yet; an unrecognized
     * stored value leaves both switches as the layout sets them.
     */
    private fun restoreMenuSelection() {
        when (appPreferences.getString(
            "settings_bottmo_menu_type_pref",
            "settings_bottom_menu_summary_first"
        )) {
            "settings_bottom_menu_summary_first" -> {
                requireView().findViewById<Switch>(ViewIds.settings_menu_radio_summary_first).isChecked =
                    true
            }
            "settings_bottom_menu_fleet_first" -> {
                requireView().findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first).isChecked =
                    true
            }
        }


        // Listeners are attached only after the restore, so restoring does not count as a user
        // change and neither writes the preference nor broadcasts.
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_summary_first)
            .setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<Switch>(ViewIds.settings_menu_radio_fleet_first)
            .setOnCheckedChangeListener(checkedChangeListener)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getScreenTitle(): String {
        return getString(R.string.settings)
    }
}
