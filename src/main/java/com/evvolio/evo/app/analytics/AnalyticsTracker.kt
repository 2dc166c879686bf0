/*
 * Turns app actions into named analytics events. Each log method builds a Bundle of string
 * parameters and sends it under a constant event name to the wrapped AnalyticsLogger, which also
 * receives the user properties. The tracker itself implements AnalyticsLogger, so it can stand
 * wherever a plain logger is expected. Vehicle, fault and tab values are normalised before
 * logging: they are lower-cased with the default locale and spaces become underscores. No state is
 * kept between calls.
 */
package com.evvolio.evo.app.analytics

import android.os.Bundle
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.paging.PagedResponse
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class AnalyticsTracker(private val analyticsManager: AnalyticsLogger) : AnalyticsLogger {
    companion object {
        const val VEHICLE_SHARED = "vehicle_shared"
        const val VEHICLE_NAVIGATED_TO = "vehicle_navigated_to"
        const val VEHICLE_SELECTED = "vehicle_selected"
        const val VEHICLE_DETAILS_EXPANDED = "vehicle_details_expanded"
        const val VEHICLE_DETAILS_COLLAPSED = "vehicle_details_collapsed"
        const val VEHICLE_DETAILS_PARAMETER_SELECTED = "vehicle_details_parameter_selected"
        const val FAULT_SELECTED = "fault_selected"
        const val CPN_SELECTED = "cpn_selected"
        const val EULA_DISPLAYED = "eula_displayed"
        const val LOGIN_ATTEMPTED = "login_attempted"
        const val INPUT_VALIDATION_FAILED = "input_validation_failed"
        const val ERROR_OCCURRED = "error_occurred"
        const val COMPANY_CHANGED = "company_changed"
        const val LOGOUT_ATTEMPTED = "logout_attempted"
        const val CUSTOM_PARAMETER_EDIT_STARTED = "custom_param_edit_start"
        const val CUSTOM_PARAMETER_EDIT_COMPLETED = "custom_param_edit_completed"
        const val APP_CONNECTION_LOST = "app_connection_lost"
        const val MAP_USER_CENTERED = "map_user_centered"
        const val MAP_VEHICLES_CENTERED = "map_vehicles_centered"
        const val MAP_LEGEND_OPENED = "map_legend_opened"
        const val MAP_LEGEND_CLOSED = "map_legend_closed"

        /**
         * Parameter keys used inside event Bundles. BUNDLE_ROLE and BUNDLE_ROOT_JAILBREAK also
         * serve as user property names. BUNDLE_SOURCE_SIGN_IN is a value, not a key.
         */
        const val BUNDLE_STATUS = "status"
        const val BUNDLE_SOURCE = "source"
        const val BUNDLE_SOURCE_SIGN_IN = "sign_in"
        const val BUNDLE_ROLE = "role"
        const val BUNDLE_VEHICLE_TYPE = "vehicle_type"
        const val BUNDLE_NUM_FAULTS = "num_faults"
        const val BUNDLE_TYPE = "type"
        const val BUNDLE_SEVERITY = "severity"
        const val BUNDLE_FAULT_ID = "fault_id"
        const val BUNDLE_CPN_ID = "cpn_id"
        const val BUNDLE_ACCEPTED = "accepted"
        const val BUNDLE_STATE = "state"
        const val BUNDLE_ROOT_JAILBREAK = "root_jailbreak_status"
        const val BUNDLE_ALL_COMPANIES_SELECTED = "all_companies_selected"
        const val BUNDLE_VEHICLE_LIST_SEARCH_ACTIVE = "vehicle_list_search_active"
    }

    /**
     * Keeps the full generic type PagedResponse<Vehicle> at runtime, so logErrorOccurred can
     * compare a response Type with it; a plain class literal would lose the Vehicle argument to
     * erasure.
     */
    private class PagedVehicleResponseType : TypeToken<PagedResponse<Vehicle>>()

    /**
     * Plain pass-throughs that satisfy AnalyticsLogger; every helper below ends in one of these
     * two calls.
     */
    override fun setUserProperty(name: String, value: String?) = analyticsManager.setUserProperty(name, value)

    override fun logEvent(eventName: String, bundle: Bundle?) = analyticsManager.logEvent(eventName, bundle)

    fun setUserRole(role: String) {
        setUserProperty(BUNDLE_ROLE, role)
    }

    /**
     * User property values are strings, so the flag is stored as the text "true" or "false".
     */
    fun setRootJailbreakStatus(isJailbreak: Boolean) =
        setUserProperty(BUNDLE_ROOT_JAILBREAK, if (isJailbreak) "true" else "false")

    fun logCompanyChanged(allCompaniesSelected: Boolean) {
        val bundle = Bundle().apply {
            putString(BUNDLE_ALL_COMPANIES_SELECTED, if (allCompaniesSelected) "true" else "false")
        }
        logEvent(COMPANY_CHANGED, bundle)
    }

    fun logMapUserCentered() {
        logEvent(MAP_USER_CENTERED)
    }

    /**
     * The flag is recorded as "selected" or "deselected" under the state key, not as a boolean
     * string.
     */
    fun logMapVehiclesCentered(isSelected: Boolean) {
        val bundle = Bundle().apply {
            putString(BUNDLE_STATE, if (isSelected) "selected" else "deselected")
        }
        logEvent(MAP_VEHICLES_CENTERED, bundle)
    }

    fun logLogoutAttempted(confirmed: Boolean) {
        val bundle = Bundle().apply {
            putString(BUNDLE_STATUS, if (confirmed) "confirmed" else "cancelled")
        }
        logEvent(LOGOUT_ATTEMPTED, bundle)
    }

    fun logMapLegendToggled(isOpen: Boolean) {
        val event = if (isOpen) MAP_LEGEND_OPENED else MAP_LEGEND_CLOSED
        logEvent(event)
    }

    /**
     * The screen name itself becomes the event name, with no parameters.
     */
    fun logScreenView(name: String) {
        logEvent(name)
    }

    fun logVehicleNavigated(vehicle: Vehicle) {
        val bundle = Bundle().apply {
            // A null status puts a null value in the Bundle, while a null type falls back to the
            // upper-case "UNKNOWN"; a name such as "Box Truck" is logged as box_truck.
            putString(BUNDLE_STATUS, vehicle.status?.name?.lowercase(Locale.getDefault())?.replace(" ", "_"))
            putString(BUNDLE_VEHICLE_TYPE, vehicle.type?.name?.lowercase(Locale.getDefault())?.replace(" ", "_") ?: "UNKNOWN")
        }
        logEvent(VEHICLE_NAVIGATED_TO, bundle)
    }

    fun logVehicleShared(vehicle: Vehicle) {
        val bundle = Bundle().apply {
            putString(BUNDLE_STATUS, vehicle.status?.name?.lowercase(Locale.getDefault())?.replace(" ", "_"))
            putString(BUNDLE_VEHICLE_TYPE, vehicle.type?.name?.lowercase(Locale.getDefault())?.replace(" ", "_") ?: "UNKNOWN")
            // Whatever recentFaults holds is sent as its toString text under num_faults.
            putString(BUNDLE_NUM_FAULTS, vehicle.recentFaults.toString())
        }
        logEvent(VEHICLE_SHARED, bundle)
    }

    /** Does NOT log the details pane state, that must be done manually with log method below **/
    fun logVehicleSelected(vehicle: Vehicle?, source: String, isVehicleListSearchActive: Boolean) {
        // An empty source drops the whole event, so nothing is logged for this selection.
        if (source.isEmpty()) return
        val bundle = Bundle().apply {
            // Search state only applies to selections made from the vehicle list; every other
            // source records "N/A", so the key is always present.
            if (source == "vehicle_list") {
                putString(BUNDLE_VEHICLE_LIST_SEARCH_ACTIVE, if (isVehicleListSearchActive) "true" else "false")
            } else {
                putString(BUNDLE_VEHICLE_LIST_SEARCH_ACTIVE, "N/A")
            }
            putString(BUNDLE_SOURCE, source)
            putString(BUNDLE_STATUS, vehicle?.status?.name?.lowercase(Locale.getDefault())?.replace(" ", "_"))
            // Here the vehicle type goes under the generic type key, not vehicle_type. A null
            // vehicle gives a null status and "UNKNOWN".
            putString(BUNDLE_TYPE, vehicle?.type?.name?.lowercase(Locale.getDefault())?.replace(" ", "_") ?: "UNKNOWN")
        }
        logEvent(VEHICLE_SELECTED, bundle)
    }

    fun logVehicleDetailsToggled(vehicle: Vehicle?, isDetailsVisible: Boolean) {
        val bundle = Bundle().apply {
            putString(BUNDLE_STATUS, vehicle?.status?.name?.lowercase(Locale.getDefault())?.replace(" ", "_"))
            putString(BUNDLE_VEHICLE_TYPE, vehicle?.type?.name?.lowercase(Locale.getDefault())?.replace(" ", "_") ?: "UNKNOWN")
            // With a null vehicle the safe call stops before toString, so num_faults is null.
            putString(BUNDLE_NUM_FAULTS, vehicle?.recentFaults?.toString())
        }
        // The flag only picks the event name; both states send the same parameters.
        val event = if (isDetailsVisible) VEHICLE_DETAILS_EXPANDED else VEHICLE_DETAILS_COLLAPSED
        logEvent(event, bundle)
    }

    fun logVehicleDetailsTabSelected(tabName: String) {
        val bundle = Bundle().apply {
            // The tab name is normalised like the vehicle fields, so "Engine Data" becomes
            // engine_data.
            putString(BUNDLE_TYPE, tabName.lowercase(Locale.getDefault()).replace(" ", "_"))
        }
        logEvent(VEHICLE_DETAILS_PARAMETER_SELECTED, bundle)
    }

    fun logLoginAttempted(succeeded: Boolean, role: String) {
        val bundle = Bundle().apply {
            val status = if (succeeded) "succeeded" else "failed"
            putString(BUNDLE_STATUS, status)
            putString(BUNDLE_ROLE, role)
        }
        logEvent(LOGIN_ATTEMPTED, bundle)
    }

    /**
     * The source is fixed to sign_in, so every call is reported as a sign-in validation failure.
     */
    fun logInputValidationFailed() {
        val bundle = Bundle().apply {
            putString(BUNDLE_SOURCE, BUNDLE_SOURCE_SIGN_IN)
        }
        logEvent(INPUT_VALIDATION_FAILED, bundle)
    }

    fun logFaultSelected(fault: Fault) {
        val bundle = Bundle().apply {
            // Only active == true counts as active; both false and null are logged as inactive.
            putString(BUNDLE_STATUS, if (fault.active == true) "active" else "inactive")
            putString(BUNDLE_SEVERITY, fault.severity?.lowercase(Locale.getDefault())?.replace(" ", "_"))
            // The fault code is sent as fault_id after normalisation; a null code or severity
            // leaves that value null.
            putString(BUNDLE_FAULT_ID, fault.code?.lowercase(Locale.getDefault())?.replace(" ", "_"))
        }
        logEvent(FAULT_SELECTED, bundle)
    }

    fun logCpnSelected(cpn: CustomPerformanceNotification) {
        val bundle = Bundle().apply {
            // A null rule, or a rule without an id, sends a null cpn_id.
            putString(BUNDLE_CPN_ID, cpn.rule?.id)
        }
        logEvent(CPN_SELECTED, bundle)
    }

    fun logEulaDisplayed(accepted: Boolean) {
        val bundle = Bundle().apply {
            putString(BUNDLE_ACCEPTED, if (accepted) "true" else "false")
        }
        logEvent(EULA_DISPLAYED, bundle)
    }

    /**
     * Maps the Type of a failed response to an error label and logs it; only
     * PagedResponse<Vehicle> is recognised.
     */
    fun logErrorOccurred(responseType: Type) {
        val errMsg = when (responseType) {
            // The when compares with equals, so an equal Type built elsewhere matches, not only
            // this new object.
            PagedVehicleResponseType().type -> "vehicles_failed_to_load"
            else -> ""
        }

        // Any unrecognised Type maps to the empty label, and then no event is logged.
        if (errMsg.isNotEmpty()) {
            val bundle = Bundle().apply {
                putString(BUNDLE_STATUS, errMsg)
            }
            logEvent(ERROR_OCCURRED, bundle)
        }
    }

    /**
     * The vehicle type is passed through as given, without the lower-casing used for the
     * Vehicle-based events.
     */
    fun logCustomParamEditStarted(vehicleType: String) {
        val bundle = Bundle().apply {
            putString(BUNDLE_VEHICLE_TYPE, vehicleType)
        }
        logEvent(CUSTOM_PARAMETER_EDIT_STARTED, bundle)
    }

    fun logCustomParamEditCompleted(vehicleType: String) {
        val bundle = Bundle().apply {
            putString(BUNDLE_VEHICLE_TYPE, vehicleType)
        }
        logEvent(CUSTOM_PARAMETER_EDIT_COMPLETED, bundle)
    }

    fun logAppConnectionLost() {
        logEvent(APP_CONNECTION_LOST)
    }
}
