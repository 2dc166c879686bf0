package com.evvolio.evo.util.ui

import android.content.Context
import android.text.format.DateUtils
import androidx.core.os.ConfigurationCompat
import com.evvolio.evo.data.models.customPerformanceNotifications.CanRule
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleParameters
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.AllowedParameter
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.cnhind.afsconnectmobile.R
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Utility class for formatting vehicle parameters for UI display.
 */
class VehicleCardFormatter(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER")
    vehicleTabConfiguration: VehicleConfigProvider
) {
    /**
     * Always 12-hour with an am/pm marker, in the first configured locale, e.g. "3:45 PM". This
     * locale, dateFormat and zone are fixed at construction, so a locale change needs a new
     * formatter. SimpleDateFormat and DecimalFormat keep mutable state, so these shared instances
     * serve one thread at a time.
     */
    private val timeFormatter = SimpleDateFormat("h:mm a", ConfigurationCompat.getLocales(context.resources.configuration)[0])
    private val dateFormat: DateFormat = android.text.format.DateFormat.getDateFormat(context)
    /**
     * With containsMatchIn, the ^ anchor makes this a starts-with-an-ASCII-letter test.
     */
    private val firstChar = """(^[A-Za-z]).*""".toRegex()
    /**
     * Up to two fraction digits with grouping, with separators from the default locale: 1234.567
     * formats as "1,234.57" and 5.0 as "5".
     */
    private val decimalFormat = DecimalFormat("#,###.##")
    /**
     * Default text for missing values. Several filters below compare a label against it to mean
     * "no known label", so a real label equal to this string would be treated as unknown.
     */
    private val defaultText = context.getString(R.string.data_point_default)

    /**
     * Gets the parameter with the specified code from the vehicle or returns null if not found.
     * Consolidated parameter lookup logic used by multiple formatter methods.
     *
     * @param vehicle The vehicle containing parameters
     * @param code The parameter code to find
     * @return The matching VehicleParameters or null if not found
     */
    private fun findParameter(vehicle: Vehicle?, code: String): VehicleParameters? {
        // A null vehicle is searched as a one-element list holding a default-constructed
        // VehicleParameters, so the result then depends on that object's code. With duplicate
        // codes, the first entry wins.
        return (vehicle?.parameters ?: listOf(VehicleParameters())).find { vehParam -> vehParam.code == code }
    }

    /**
     * Gets brand text with consistent default handling.
     *
     * @param vehicle The vehicle to get brand from
     * @return The brand or default text if null
     */
    private fun getBrandText(vehicle: Vehicle?): String {
        // Each of brand and model falls back separately, so the brand/model resource always
        // receives two values.
        return vehicle?.brand ?: defaultText
    }

    /**
     * Gets model text with consistent default handling.
     *
     * @param vehicle The vehicle to get model from
     * @return The model or default text if null
     */
    private fun getModelText(vehicle: Vehicle?): String {
        return vehicle?.model ?: defaultText
    }

    /**
     * Gets status label using FleetViewModel's status determination logic.
     *
     * @param vehicle The vehicle to get status from
     * @return The status label
     */
    private fun getStatusLabel(vehicle: Vehicle?): String {
        return FleetViewModel.getVehicleStatusText(context, vehicle, this)
    }

    /**
     * Gets the default text used for missing values.
     *
     * @return The default text string
     */
    fun getDefaultText(): String {
        return defaultText
    }

    /**
     * Converts a parameter code to a human readable label.
     *
     * @param code The parameter code
     * @return The human readable label
     */
    fun getParameterLabel(code: String): String {
        return getCustomParamLabel(code)
    }


    /**
     * Formats fleet names for display as a comma-separated list sorted by name.
     */
    fun getFleetNames(vehicle: Vehicle?): String {
        // Sorting runs before the null-name filter, and FleetNameComparator puts null names first.
        // The filter must stay ahead of joinToString because FleetNameMapper throws on a null
        // name. Names join with ", ", e.g. "North, South".
        val size = vehicle?.fleets?.size
        // Only an empty fleet list gives the default text. A null vehicle or a null fleets list
        // skips this branch and ends at the empty string from the elvis below. A list whose fleets
        // all have null names also ends as an empty string.
        return if (size == 0) {
            defaultText
        } else vehicle?.fleets?.sortedWith(FleetNameComparator())
            ?.filter { value -> value.name != null }
            ?.joinToString(transform = FleetNameMapper) ?: ""
    }

    /**
     * Formats DEF level.
     */
    fun getDefLevelText(vehicle: Vehicle?): String {
        return getVehicleValue(vehicle, "DEF_LEVEL")
    }

    /**
     * Formats engine hours.
     */
    fun getEngineHoursText(vehicle: Vehicle?): String {
        return getVehicleValue(vehicle, "ENG_HOURS")
    }

    /**
     * Formats fuel autonomy.
     */
    fun getFuelAutonomyText(vehicle: Vehicle): String {
        return getVehicleValue(vehicle, "FUEL_AUTONOMY")
    }

    /**
     * Formats fuel level.
     */
    fun getFuelLevelText(vehicle: Vehicle?): String {
        return getVehicleValue(vehicle, "FUEL_LEVEL")
    }

    /**
     * Gets the vehicle name or the default text if missing.
     */
    fun getVehicleNameText(vehicle: Vehicle?): String {
        return vehicle?.vehicleName ?: defaultText
    }

    /**
     * Gets formatted recent faults text.
     */
    fun getRecentFaultsText(vehicle: Vehicle?): String {
        return vehicle?.recentFaults?.toString() ?: defaultText
    }

    /**
     * Returns the serial number or default text if missing.
     */
    fun getSerialNumberText(vehicle: Vehicle?): String {
        return vehicle?.serialNumber ?: defaultText
    }

    /**
     * Formats the last updated timestamp for display.
     */
    fun getLastUpdatedText(vehicle: Vehicle?): String {
        // For today, only the time is shown, and the whole resource string is lowercased, so "3:45
        // PM" becomes "3:45 pm". Older timestamps show only the date, in the system short date
        // format. A null vehicle or lastUpdate gives the default text.
        return vehicle?.lastUpdate?.let { date ->
            if (DateUtils.isToday(date.time)) {
                context.getString(
                    R.string.vehicle_card_updated_timestamp,
                    timeFormatter.format(date.time)
                ).lowercase(Locale.getDefault())
            } else {
                context.getString(
                    R.string.vehicle_card_updated_timestamp,
                    dateFormat.format(date.time)
                )
            }
        } ?: defaultText
    }

    fun isCfvDevice(vehicle: Vehicle?): Boolean {
        val type = vehicle?.capabilities?.deviceType
        // False for a null vehicle, capabilities or deviceType. The comparison is exact and
        // case-sensitive.
        return type == "CFV"
    }

    /**
     * Helper to format unit strings consistently, used by multiple parameter formatters.
     *
     * @param parameter The vehicle parameter with unit information
     * @return Formatted unit string with space if needed
     */
    private fun getUnitSuffix(parameter: VehicleParameters): String {
        return parameter.unit?.let {
            // A unit starting with an ASCII letter gets a leading space, and others attach
            // directly: "L" gives "12.5 L", "%" gives "12.5%", "°C" gives "12.5°C". A null unit
            // adds nothing.
            if (firstChar.containsMatchIn(it)) " $it" else it
        } ?: ""
    }

    // Helper to prefix with space if the string starts with a-zA-Z
    private fun prefixWithSpace(s: String?): String {
        val firstChar = "(^[A-Za-z]).*".toRegex()
        // A null unit yields the default text here, while getUnitSuffix yields an empty string for
        // the same case.
        return if (s == null) defaultText else if (firstChar.containsMatchIn(s)) " $s" else s
    }

    /**
     * Formats brand and model text with fallback to default for null values.
     *
     * @param vehicle The vehicle containing brand and model
     * @return Formatted brand and model text
     */
    fun getBrandModel(vehicle: Vehicle?): String {
        return context.getString(
            R.string.vehicle_card_brand_model,
            getBrandText(vehicle),
            getModelText(vehicle)
        )
    }

    /**
     * Formats fuel rate parameter with units.
     *
     * @param vehicle The vehicle containing parameters
     * @return Formatted fuel rate with units
     */
    fun getFuelRate(vehicle: Vehicle): String {
        val param: VehicleParameters? = findParameter(vehicle, "ENG_FUEL_RATE")
        // Same up-to-two-decimal format as getVehicleValue: 3.5 with unit "L/h" gives "3.5 L/h". A
        // missing parameter or null value gives the default text.
        return param?.value?.let { value ->
            "${decimalFormat.format(value.toDouble())}${getUnitSuffix(param)}"
        } ?: defaultText
    }

    /**
     * Formats vehicle parameter value with appropriate unit and formatting.
     * Consolidated handler for multiple parameter types using the generic findParameter() method.
     * Special formatting rules:
     * - FUEL_LEVEL and DEF_LEVEL: Always one decimal place
     * - Other parameters: Up to two decimal places with comma thousand separators
     *
     * @param vehicle The vehicle containing parameters
     * @param param The parameter code to retrieve
     * @return Formatted parameter value with unit
     */
    fun getVehicleValue(vehicle: Vehicle?, param: String): String {
        // Special handling for STATUS parameter - use FleetViewModel's logic
        if (param == "STATUS") {
            return getStatusLabel(vehicle)
        }
        
        // Special handling for SERIAL_NUMBER parameter - use direct property
        if (param == "SERIAL_NUMBER") {
            return getSerialNumberText(vehicle)
        }
        
        // STATUS and SERIAL_NUMBER return above, so they never reach this lookup even if the
        // parameter list carries those codes.
        val parameter = findParameter(vehicle, param)
        // A missing parameter or a null value yields the default text with no unit. Other codes
        // use up to two decimals with grouping: 1234.567 with unit "h" gives "1,234.57 h".
        return parameter?.value?.let { value ->
            // Special handling for FUEL_LEVEL and DEF_LEVEL - always one decimal place
            if (param == "FUEL_LEVEL" || param == "DEF_LEVEL") {
                // "#,###.#" shows at most one decimal and drops a trailing zero: 1234.56 gives
                // "1,234.6" and 50.0 gives "50". Rounding is DecimalFormat's default half-even.
                DecimalFormat("#,###.#").format(value.toDouble()) + getUnitSuffix(parameter)
            } else {
                // All other parameters use default formatting with up to two decimals
                decimalFormat.format(value.toDouble()) + getUnitSuffix(parameter)
            }
        } ?: defaultText
    }

    /**
     * Counts how many FUEL_LEVEL parameters are at or below the given threshold (percentage).
     *
     * @param vehicles The list of vehicles
     * @param threshold The fuel level threshold (e.g. 10.0 for 10%)
     * @return The count of fuel level parameters <= threshold
     */
    fun countFuelLevelAtOrBelow(vehicles: List<Vehicle>, threshold: Double): Int {
        return countParameterAtOrBelow(vehicles, threshold, "FUEL_LEVEL")
    }

    /**
     * Maps raw vehicle type values to user-friendly labels using string resources.
     *
     * @param vehicleType The raw vehicle type value
     * @return User-friendly vehicle type label
     */
    fun getVehicleTypeLabel(vehicleType: String): String {
        // Exact, case-sensitive match on the raw type. Any other value, including a differently
        // cased one, is returned unchanged.
        return when (vehicleType) {
            "PT FORAGE HARVESTER" -> context.getString(R.string.forage_harvester)
            "SP GRAPE HARVESTER" -> context.getString(R.string.grape_harvester)
            "SP SPRAYERS" -> context.getString(R.string.sprayer)
            "COMBINES" -> context.getString(R.string.combine)
            "SP WINDROWER" -> context.getString(R.string.windrower)
            "SUGAR CANE HARVESTER" -> context.getString(R.string.sugar_cane_harvester)
            "FLOATER APPLICATORS" -> context.getString(R.string.floater)
            "TRACTORS" -> context.getString(R.string.tractor)
            else -> vehicleType // Return original if no mapping found
        }
    }

    /**
     * Maps custom parameter codes to display labels using string resources.
     *
     * @param code The custom parameter code
     * @return Localized display label or defaultText if code is unknown
     */
    fun getCustomParamLabel(code: String): String {
        // Exact, case-sensitive match. Unknown codes return the default text, which the parameter
        // and category filters below read as "no label".
        return when (code) {
            "PRIM_EXTR_SPEED" -> context.getString(R.string.custom_param_prim_extr_speed)
            "HYD_OIL_TEMP" -> context.getString(R.string.custom_param_hyd_oil_temp)
            "SEC_EXTR_STATUS" -> context.getString(R.string.custom_param_sec_extr_status)
            "FUEL_USED_ROAD" -> context.getString(R.string.custom_param_fuel_used_road)
            "BC_HEIGHT" -> context.getString(R.string.custom_param_bc_height)
            "FUEL_TANK_SIZE" -> context.getString(R.string.custom_param_fuel_tank_size)
            "PRE_SORT_SPEED" -> context.getString(R.string.custom_param_pre_sort_speed)
            "WORK_CONDITION" -> context.getString(R.string.custom_param_work_condition)
            "IDLE_REASON" -> context.getString(R.string.custom_param_idle_reason)
            "REEL_SPEED" -> context.getString(R.string.custom_param_reel_speed)
            "BUSHELS_DRY" -> context.getString(R.string.custom_param_bushels_dry)
            "BUSHELS_WET" -> context.getString(R.string.custom_param_bushels_wet)
            "STATUS" -> context.getString(R.string.status_label)
            "WEIGHT_TGT_GRAPE" -> context.getString(R.string.custom_param_weight_tgt_grape)
            "RATE_CTRL_MODE" -> context.getString(R.string.custom_param_rate_ctrl_mode)
            "GRAIN_LEVEL" -> context.getString(R.string.custom_param_grain_level)
            "GND_MTR_TEMP" -> context.getString(R.string.custom_param_gnd_mtr_temp)
            "AREA_REMAIN" -> context.getString(R.string.custom_param_area_remain)
            "HARV_HEAD_HOURS" -> context.getString(R.string.custom_param_harv_head_hours)
            "ENG_LOAD" -> context.getString(R.string.custom_param_eng_load)
            "WHEEL_ANGLE" -> context.getString(R.string.custom_param_wheel_angle)
            "UNLOAD_AUGER_STATUS" -> context.getString(R.string.custom_param_unload_auger_status)
            "WIND_SPEED" -> context.getString(R.string.custom_param_wind_speed)
            "AG_STATUS" -> context.getString(R.string.custom_param_ag_status)
            "FEEDROLLER_SPEED" -> context.getString(R.string.custom_param_feedroller_speed)
            "LONG_INCL" -> context.getString(R.string.custom_param_long_incl)
            "FAN_SPEED" -> context.getString(R.string.custom_param_fan_speed)
            "HYD_OIL_PRESS" -> context.getString(R.string.custom_param_hyd_oil_press)
            "AVG_FUEL_DISTANCE" -> context.getString(R.string.custom_param_avg_fuel_distance)
            "TASK_CODE" -> context.getString(R.string.custom_param_task_code)
            "TASK_NAME" -> context.getString(R.string.custom_param_task_name)
            "TARGET_RATE2" -> context.getString(R.string.custom_param_target_rate2)
            "TANK_VOLUME" -> context.getString(R.string.custom_param_tank_volume)
            "DRY_WEIGHT" -> context.getString(R.string.custom_param_dry_weight)
            "TRANS_OIL_TEMP" -> context.getString(R.string.custom_param_trans_oil_temp)
            "SIEVE_LOWER_POS" -> context.getString(R.string.custom_param_sieve_lower_pos)
            "ATM_PRESS_HIDE" -> context.getString(R.string.custom_param_atm_press_hide)
            "WORK_WIDTH_AVG" -> context.getString(R.string.custom_param_work_width_avg)
            "CANE_YIELD_AVG" -> context.getString(R.string.custom_param_cane_yield_avg)
            "FEEDER_STATUS" -> context.getString(R.string.custom_param_feeder_status)
            "GEAR_SELECTED" -> context.getString(R.string.custom_param_gear_selected)
            "CONV_SPEED" -> context.getString(R.string.custom_param_conv_speed)
            "HYDRO_FWD_PRESS" -> context.getString(R.string.custom_param_hydro_fwd_press)
            "AMB_AIR_TEMP" -> context.getString(R.string.custom_param_amb_air_temp)
            "ENG_COOLANT_TEMP" -> context.getString(R.string.custom_param_eng_coolant_temp)
            "WEIGHT_DRY" -> context.getString(R.string.custom_param_weight_dry)
            "WEIGHT_WET" -> context.getString(R.string.custom_param_weight_wet)
            "CANE_FLOW" -> context.getString(R.string.custom_param_cane_flow)
            "ENG_COOLANT_LEVEL" -> context.getString(R.string.custom_param_eng_coolant_level)
            "AVG_DRY_YIELD" -> context.getString(R.string.custom_param_avg_dry_yield)
            "GROUND_SPEED" -> context.getString(R.string.custom_param_ground_speed)
            "CHOPPER_PRESS" -> context.getString(R.string.custom_param_chopper_press)
            "4WD_STATUS" -> context.getString(R.string.custom_param_4wd_status)
            "FUEL_REMAIN" -> context.getString(R.string.custom_param_fuel_remain)
            "FUEL_TANK" -> context.getString(R.string.custom_param_fuel_tank)
            "AVG_MOISTURE" -> context.getString(R.string.custom_param_avg_moisture)
            "ACTUAL_RATE" -> context.getString(R.string.custom_param_actual_rate)
            "IDLE_DURATION" -> context.getString(R.string.custom_param_idle_duration)
            "SIEVE_CONV_SPEED" -> context.getString(R.string.custom_param_sieve_conv_speed)
            "ROTOR_DRUM_SPEED" -> context.getString(R.string.custom_param_rotor_drum_speed)
            "CUTTER_SPEED" -> context.getString(R.string.custom_param_cutter_speed)
            "HARV_WEIGHT_GRAPE" -> context.getString(R.string.custom_param_harv_weight_grape)
            "ENG_OIL_TEMP" -> context.getString(R.string.custom_param_eng_oil_temp)
            "AVG_WET_FLOW" -> context.getString(R.string.custom_param_avg_wet_flow)
            "INTAKE_TEMP" -> context.getString(R.string.custom_param_intake_temp)
            "AVG_DRY_FLOW" -> context.getString(R.string.custom_param_avg_dry_flow)
            "SIEVE_UPPER_POS" -> context.getString(R.string.custom_param_sieve_upper_pos)
            "THRESHER_STATUS" -> context.getString(R.string.custom_param_thresher_status)
            "WORK_RATE" -> context.getString(R.string.custom_param_work_rate)
            "FDR_HYD_OIL_TEMP" -> context.getString(R.string.custom_param_fdr_hyd_oil_temp)
            "WIND_DIR" -> context.getString(R.string.custom_param_wind_dir)
            "RATE_CTRL_MODE2" -> context.getString(R.string.custom_param_rate_ctrl_mode2)
            "ENG_HOURS" -> context.getString(R.string.custom_param_eng_hours)
            "SIEVE_LOSS_AVG" -> context.getString(R.string.custom_param_sieve_loss_avg)
            "ENG_SPEED" -> context.getString(R.string.custom_param_eng_speed)
            "ASP_LOW_SPEED" -> context.getString(R.string.custom_param_asp_low_speed)
            "FH_DRY_FLOW_AVG" -> context.getString(R.string.custom_param_fh_dry_flow_avg)
            "FH_DRY_YIELD_AVG" -> context.getString(R.string.custom_param_fh_dry_yield_avg)
            "BOOM_PRESS2" -> context.getString(R.string.custom_param_boom_press2)
            "CROP_TYPE" -> context.getString(R.string.custom_param_crop_type)
            "FUEL_AUTONOMY" -> context.getString(R.string.custom_param_fuel_autonomy)
            "DIST_CHAIN_SPD" -> context.getString(R.string.custom_param_dist_chain_spd)
            "AVG_DRY_YIELD_BU" -> context.getString(R.string.custom_param_avg_dry_yield_bu)
            "CP_ROLL_OPENING" -> context.getString(R.string.custom_param_cp_roll_opening)
            "FUEL_TANK_LEVEL" -> context.getString(R.string.custom_param_fuel_tank_level)
            "WORK_RATE_AVG" -> context.getString(R.string.custom_param_work_rate_avg)
            "APPLIED_RATE2" -> context.getString(R.string.custom_param_applied_rate2)
            "LOC" -> context.getString(R.string.custom_param_loc)
            "AREA" -> context.getString(R.string.custom_param_area)
            "SLIP" -> context.getString(R.string.custom_param_slip)
            "TRANS_LUBE_PRESS" -> context.getString(R.string.custom_param_trans_lube_press)
            "OPERATOR_NAME" -> context.getString(R.string.custom_param_operator_name)
            "TAG_NAME" -> context.getString(R.string.custom_param_tag_name)
            "TARGET_RATE" -> context.getString(R.string.custom_param_target_rate)
            "REAR_HITCH_POSITION" -> context.getString(R.string.custom_param_rear_hitch_position)
            "TANK_VOLUME2" -> context.getString(R.string.custom_param_tank_volume2)
            "REAR_HITCH_POS" -> context.getString(R.string.custom_param_rear_hitch_pos)
            "__FUEL_BURNED" -> context.getString(R.string.custom_param___fuel_burned)
            "BATTERY_VOLTAGE" -> context.getString(R.string.custom_param_battery_voltage)
            "AVG_FLOW_DRY_BU" -> context.getString(R.string.custom_param_avg_flow_dry_bu)
            "CONCAVE_DISTANCE" -> context.getString(R.string.custom_param_concave_distance)
            "GND_SPEED_SW" -> context.getString(R.string.custom_param_gnd_speed_sw)
            "SMART_CRUISE_STATUS" -> context.getString(R.string.custom_param_smart_cruise_status)
            "AIR_BRAKE_PRESS" -> context.getString(R.string.custom_param_air_brake_press)
            "ELEVATOR_HOURS" -> context.getString(R.string.custom_param_elevator_hours)
            "BC_MODE" -> context.getString(R.string.custom_param_bc_mode)
            "ELEVATOR_SPEED" -> context.getString(R.string.custom_param_elevator_speed)
            "WORK_STATUS" -> context.getString(R.string.custom_param_work_status)
            "DRY_BUSHELS" -> context.getString(R.string.custom_param_dry_bushels)
            "GEARBOX_OIL_TEMP" -> context.getString(R.string.custom_param_gearbox_oil_temp)
            "BC_HYD_PRESS" -> context.getString(R.string.custom_param_bc_hyd_press)
            "GEAR_ENGAGED" -> context.getString(R.string.custom_param_gear_engaged)
            "HYDRO_REV_PRESS" -> context.getString(R.string.custom_param_hydro_rev_press)
            "BAROMETRIC_PRESS" -> context.getString(R.string.custom_param_barometric_press)
            "BIN_QTY" -> context.getString(R.string.custom_param_bin_qty)
            "CANE_YIELD" -> context.getString(R.string.custom_param_cane_yield)
            "LIFT_ARM_L_POS" -> context.getString(R.string.custom_param_lift_arm_l_pos)
            "LIFT_ARM_R_POS" -> context.getString(R.string.custom_param_lift_arm_r_pos)
            "DRY_YIELD_AVG" -> context.getString(R.string.custom_param_dry_yield_avg)
            "APPLIED_RATE" -> context.getString(R.string.custom_param_applied_rate)
            "WORK_STATE" -> context.getString(R.string.custom_param_work_state)
            "WORK_WIDTH" -> context.getString(R.string.custom_param_work_width)
            "TRANS_RANGE" -> context.getString(R.string.custom_param_trans_range)
            "MOISTURE_AVG" -> context.getString(R.string.custom_param_moisture_avg)
            "AVG_WET_YIELD_BU" -> context.getString(R.string.custom_param_avg_wet_yield_bu)
            "CTRL_PRESS" -> context.getString(R.string.custom_param_ctrl_press)
            "AVG_FLOW_WET_BU" -> context.getString(R.string.custom_param_avg_flow_wet_bu)
            "AUTO_REEL_STATUS" -> context.getString(R.string.custom_param_auto_reel_status)
            "BTR_CPR_SPEED" -> context.getString(R.string.custom_param_btr_cpr_speed)
            "FIELD_MODE" -> context.getString(R.string.custom_param_field_mode)
            "FIELD_NAME" -> context.getString(R.string.custom_param_field_name)
            "HYDRO_OIL_TEMP" -> context.getString(R.string.custom_param_hydro_oil_temp)
            "ENG_BOOST_PRESS" -> context.getString(R.string.custom_param_eng_boost_press)
            "CANE_FLOW_AVG" -> context.getString(R.string.custom_param_cane_flow_avg)
            "ASP_UP_SPEED" -> context.getString(R.string.custom_param_asp_up_speed)
            "JOB_WORK_TIME" -> context.getString(R.string.custom_param_job_work_time)
            "LAST_BIN_WEIGHT" -> context.getString(R.string.custom_param_last_bin_weight)
            "FUEL_USED_FIELD" -> context.getString(R.string.custom_param_fuel_used_field)
            "FUEL_USED_TOTAL" -> context.getString(R.string.custom_param_fuel_used_total)
            "YIELD_AVG_GRAPE" -> context.getString(R.string.custom_param_yield_avg_grape)
            "FEEDER_POS" -> context.getString(R.string.custom_param_feeder_pos)
            "TAILINGS_VOL_AVG" -> context.getString(R.string.custom_param_tailings_vol_avg)
            "ATM_PRESS" -> context.getString(R.string.custom_param_atm_press)
            "FAN_SPEED2" -> context.getString(R.string.custom_param_fan_speed2)
            "HEADER_PRESS" -> context.getString(R.string.custom_param_header_press)
            "ENG_OIL_PRESS_ABS" -> context.getString(R.string.custom_param_eng_oil_press_abs)
            "TRANS_STATUS" -> context.getString(R.string.custom_param_trans_status)
            "DRIVELINE_HOURS" -> context.getString(R.string.custom_param_driveline_hours)
            "FLOW_RATE" -> context.getString(R.string.custom_param_flow_rate)
            "ENG_OIL_PRESS" -> context.getString(R.string.custom_param_eng_oil_press)
            "AVG_FUEL_AREA_FIELD" -> context.getString(R.string.custom_param_avg_fuel_area_field)
            "TRANS_CONV_SPEED" -> context.getString(R.string.custom_param_trans_conv_speed)
            "REAR_PTO_SPEED" -> context.getString(R.string.custom_param_rear_pto_speed)
            "ELEVATOR_STATUS" -> context.getString(R.string.custom_param_elevator_status)
            "DEF_RATE" -> context.getString(R.string.custom_param_def_rate)
            "DEF_TEMP" -> context.getString(R.string.custom_param_def_temp)
            "DRY_FLOW_AVG" -> context.getString(R.string.custom_param_dry_flow_avg)
            "DISC_SPEED" -> context.getString(R.string.custom_param_disc_speed)
            "MACHINE_HEIGHT" -> context.getString(R.string.custom_param_machine_height)
            "BOOM_PRESS" -> context.getString(R.string.custom_param_boom_press)
            "FH_DRY_WEIGHT" -> context.getString(R.string.custom_param_fh_dry_weight)
            "FH_WET_YIELD_AVG" -> context.getString(R.string.custom_param_fh_wet_yield_avg)
            "DRY_FLOW_AVG_BU" -> context.getString(R.string.custom_param_dry_flow_avg_bu)
            "AUTOMATION_STATUS" -> context.getString(R.string.custom_param_automation_status)
            "FUEL_LEVEL" -> context.getString(R.string.custom_param_fuel_level)
            "ROTOR_SPEED" -> context.getString(R.string.custom_param_rotor_speed)
            "FUEL_THEFT" -> context.getString(R.string.custom_param_fuel_theft)
            "CANE_WEIGHT" -> context.getString(R.string.custom_param_cane_weight)
            "PTO_STATE" -> context.getString(R.string.custom_param_pto_state)
            "TRANS_OIL_PRESS" -> context.getString(R.string.custom_param_trans_oil_press)
            "FARM_NAME" -> context.getString(R.string.custom_param_farm_name)
            "ENG_FUEL_RATE" -> context.getString(R.string.custom_param_eng_fuel_rate)
            "MERGER_SPEED" -> context.getString(R.string.custom_param_merger_speed)
            "SERIAL_NUMBER" -> context.getString(R.string.serial_number)
            "GROWER_NAME" -> context.getString(R.string.custom_param_grower_name)
            "ROTOR_LOSS_AVG" -> context.getString(R.string.custom_param_rotor_loss_avg)
            "SHAKER_SPEED" -> context.getString(R.string.custom_param_shaker_speed)
            "AVG_FUEL_AREA_WORK" -> context.getString(R.string.custom_param_avg_fuel_area_work)
            "SHAKER_WIDTH" -> context.getString(R.string.custom_param_shaker_width)
            "WEIGHT_REMAIN_GRAPE" -> context.getString(R.string.custom_param_weight_remain_grape)
            "FNT_PTO_SPEED" -> context.getString(R.string.custom_param_fnt_pto_speed)
            "FUEL_REMAINING_VOLUME" -> context.getString(R.string.custom_param_fuel_remaining_volume)
            "AVG_WET_YIELD" -> context.getString(R.string.custom_param_avg_wet_yield)
            "DEF_LEVEL" -> context.getString(R.string.custom_param_def_level)
            else -> defaultText
        }
    }

    /**
     * Counts how many DEF_LEVEL parameters are at or below the given threshold.
     *
     * @param vehicles The list of vehicles
     * @param threshold The DEF level threshold
     * @return The count of DEF level parameters <= threshold
     */
    fun countDefLevelAtOrBelow(vehicles: List<Vehicle>, threshold: Double): Int {
        return countParameterAtOrBelow(vehicles, threshold, "DEF_LEVEL")
    }

    /**
     * Counts the parameters with the given code and a value at or below a threshold across all vehicles.
     *
     * @param vehicles List of vehicles to search
     * @param threshold Maximum value to count (inclusive)
     * @param parameterCode Parameter code to check
     * @return Count of matching parameters at or below threshold
     */
    fun countParameterAtOrBelow(
        vehicles: List<Vehicle>, 
        threshold: Double, 
        parameterCode: String
    ): Int {
        // Counts parameters, not vehicles, so a vehicle with two matching entries adds two. An
        // empty list, or vehicles with null parameters, give 0.
        return vehicles.sumOf { vehicle ->
            val parameters = vehicle.parameters ?: emptyList()
            parameters.count { param ->
                val value = param.value
                // Counts only entries with the exact code and a non-null value, with the threshold
                // inclusive. At 10.0, the values 10.0 and 9.5 count and 10.1 does not.
                param.code == parameterCode && value != null && value.toDouble() <= threshold
            }
        }
    }

    // Safe getter for lambdas
    fun getCustomParamLabelOrEmpty(code: String?, label: String?): String {
        // label is not used. A null code becomes "", which matches no case, so the result is the
        // default text rather than an empty string.
        return getCustomParamLabel(code ?: "")
    }

    /**
     * Maps parameter categories to user-friendly labels using string resources.
     *
     * @param category The raw category value from the parameter
     * @return User-friendly category label
     */
    fun getCategoryLabel(category: String?): String {
        // A null or unlisted category returns the default text. The sorted category lists use that
        // to drop unknown categories.
        return when (category) {
            "Harvest" -> context.getString(R.string.parameter_category_harvest)
            "Application" -> context.getString(R.string.parameter_category_application)
            "Operation Setting/Status" -> context.getString(R.string.parameter_category_operation)
            "Hitch/PTO" -> context.getString(R.string.parameter_category_hitch_pto)
            "Other" -> context.getString(R.string.parameter_category_other)
            "Driveline" -> context.getString(R.string.parameter_category_driveline)
            "Fuel/DEF" -> context.getString(R.string.parameter_category_fuel_def)
            "Engine" -> context.getString(R.string.parameter_category_engine)
            else -> defaultText
        }
    }

    fun formatCanRule(rule: CanRule?) : String {
        // This uses the default-locale pattern: grouping on, at most three fraction digits and no
        // trailing separator, so "1500.50" prints as "1,500.5". A non-empty threshold must parse
        // as a number, since String.toFloat throws otherwise. Long values lose digits to float
        // precision.
        val decimalFormat = DecimalFormat().apply { isDecimalSeparatorAlwaysShown = false }
        // A null rule gives the default text alone. Otherwise each null field falls back to the
        // default text on its own.
        return if (rule == null) defaultText else context.getString(
            R.string.cpn_body_format,
            rule.familyName ?: defaultText,
            rule.condition ?: defaultText,
            if (rule.numericThreshold.isNullOrEmpty()) defaultText else decimalFormat.format(
                rule.numericThreshold?.toFloat()
            ),
            prefixWithSpace(rule.muLabel),
            formatDurationSeconds(rule.durationMs)
        )
    }

    private fun formatDurationSeconds(durationMs: Int?): String {
        // Integer division truncates toward zero: 1999 ms gives "1", 999 gives "0" and -1500 gives
        // "-1".
        return if (durationMs == null) defaultText else (durationMs / 1000).toString()
    }

    fun formatDateTime(date: Date?): String {
        // Joins the date in the system short format with the time in the fixed 12-hour pattern
        // through the two_sided_point resource.
        return if (date == null) defaultText else context.getString(
            R.string.two_sided_point,
            dateFormat.format(date),
            timeFormatter.format(date.time)
        )
    }

    /**
     * Returns true if the vehicle is active (not archived and not expired).
     */
    fun isActiveVehicle(vehicle: Vehicle): Boolean {
        return !vehicle.isArchived && !vehicle.isExpired
    }

    /**
     * Gets sorted numeric parameter categories from the allowedParameters list, filtered by categories with localized labels and sorted by localized label.
     * @param allowedParameters The list of allowed parameters from VehicleTypeCustomParams
     * @return List of category identifiers, sorted alphabetically by their localized labels
     */
    fun getSortedNumericCategories(allowedParameters: List<AllowedParameter>?): List<String> {
        if (allowedParameters == null) return emptyList()
        // Keeps numeric parameters whose category has a label. valueType is uppercased before
        // comparing, so "numeric" also passes. A null category maps to "" and is dropped here, so
        // mapNotNull below removes nothing.
        val parametersWithLabels = allowedParameters
            .filter { it.valueType?.uppercase(Locale.getDefault()) == "NUMERIC" }
            .filter { 
                val category = it.category ?: ""
                getCategoryLabel(category) != defaultText
            }
        // distinctBy keeps the first parameter per category. The result is ordered by localized
        // label, not raw category, using String's case-sensitive order.
        val uniqueCategories = parametersWithLabels
            .distinctBy { it.category }
            .mapNotNull { it.category }
            .sortedBy { getCategoryLabel(it) }
        return uniqueCategories
    }

    /**
     * Gets numeric parameters for a specific category, sorted by their localized label
     * @param allowedParameters The list of allowed parameters from VehicleTypeCustomParams
     * @param category The category to filter by
     * @return List of numeric parameters in the category, sorted by localized parameter label
     */
    fun getNumericParametersByCategory(
        allowedParameters: List<AllowedParameter>?, 
        category: String
    ): List<AllowedParameter> {
        if (allowedParameters == null) return emptyList()
        // Unknown codes are kept and all sort under the lowercased default text. Among themselves
        // they keep input order, since sortedBy is stable.
        return allowedParameters
            .filter { it.category == category && it.valueType?.uppercase(Locale.getDefault()) == "NUMERIC" }
            .sortedBy { getCustomParamLabelOrEmpty(it.code, it.name).lowercase(Locale.getDefault()) }
    }

    /**
     * Gets sorted unique numeric category strings from a list of VehicleParameters, filtered by labeled parameters and sorted by localized label
     * @param parameters The list of VehicleParameters
     * @return List of category identifiers, sorted alphabetically by their localized labels
     */
    fun getSortedVehicleParameterCategories(parameters: List<VehicleParameters>?): List<String> {
        if (parameters == null) return emptyList()
        // A category is listed only if it holds at least one numeric parameter whose code and
        // category both have labels.
        val labeled = parameters
            .filter { it.valueType?.uppercase(Locale.getDefault()) == "NUMERIC" }
            .filter {
                val code = it.code ?: ""
                getParameterLabel(code) != defaultText
            }
            .filter {
                val cat = it.category ?: ""
                getCategoryLabel(cat) != defaultText
            }
        // Get unique categories
        val uniqueCategories = labeled
            .distinctBy { it.category }
            .mapNotNull { it.category }
            .sortedBy { getCategoryLabel(it) }
        return uniqueCategories
    }

    /**
     * Gets numeric VehicleParameters for a specific category, sorted by their localized label
     * @param parameters The list of VehicleParameters
     * @param category The category to filter by
     * @return List of numeric VehicleParameters in the category, sorted by localized parameter label
     */
    fun getVehicleParametersByCategory(
        parameters: List<VehicleParameters>?, 
        category: String
    ): List<VehicleParameters> {
        if (parameters == null) return emptyList()
        // Unlike the category list, this keeps parameters with unknown codes, which sort under the
        // default text.
        return parameters
            .filter { it.category == category && it.valueType?.uppercase(Locale.getDefault()) == "NUMERIC" }
            .sortedBy { getCustomParamLabelOrEmpty(it.code, it.label).lowercase(Locale.getDefault()) }
    }

    companion object
}
