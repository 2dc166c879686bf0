package com.evvolio.evo.data.models

/**
 * Tags where a Resource's data came from, or that none exists.
 */
enum class Source {
    NETWORK,
    DATABASE,
    NO_DATA
}
