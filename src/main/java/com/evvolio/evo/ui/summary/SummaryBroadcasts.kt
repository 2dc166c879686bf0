package com.evvolio.evo.ui.summary

/**
 * The local broadcast that opens the comparison from a summary card: the action, the extras and
 * the card types, as SummaryAdapter names them.
 */
object SummaryBroadcasts {
    val updateAction = SummaryAdapter.clickEventKey
    val typeKey = SummaryAdapter.clickTagKey
    val vehiclesKey = SummaryAdapter.listVehiclesKey

    val statusType = SummaryAdapter.currentStatusType
    val fuelType = SummaryAdapter.avgFuelRateType
    val fuelLevelType = SummaryAdapter.fuelLevelType
}
