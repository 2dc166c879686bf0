/*
 * Lists the content states: loading, no connection, missing vehicles, failed vehicle loads or
 * updates, partial data failures, or none.
 */
package com.evvolio.evo.ui.views

enum class ContentState {
    NO_CONNECTION,
    NO_VEHICLES,
    VEHICLES_FAILED_TO_LOAD,
    SOME_VEHICLES_FAILED_TO_UPDATE,
    SOME_DATA_FAILED_TO_LOAD,
    LOADING,
    NONE
}
