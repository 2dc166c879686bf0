/*
 * Enumerates four environment values; no behaviour is attached to them.
 */
package com.evvolio.evo.app

enum class Environment {
    PV,
    MARKETING,
    PROD,
    PROD_RELEASE
}
