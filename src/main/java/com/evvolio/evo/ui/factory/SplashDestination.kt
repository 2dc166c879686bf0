/*
 * Names the two screens the splash can route to: dashboard or login.
 */
package com.evvolio.evo.ui.factory

enum class SplashDestination {
    DASHBOARD,
    LOGIN
}
