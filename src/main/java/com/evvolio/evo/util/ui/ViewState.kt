package com.evvolio.evo.util.ui

/**
 * What a screen that loads data shows.
 */
enum class ViewState {
    LOADING,
    ERROR,
    DATA,
    EMPTY
}
