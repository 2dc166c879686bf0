package com.evvolio.evo

import com.evvolio.evo.app.Environment

/**
 * Build settings. The system property "evo.server" (a base URL such as http://127.0.0.1:8080/) points the portal,
 * identity and fleet API endpoints at one local server; without it the production URLs are used.
 */
object AppConfig {
    val ENVIRONMENT = Environment.PROD_RELEASE

    private val server: String? get() = System.getProperty("evo.server")

    val PORTAL_URL: String get() = server ?: "https://portal.example"
    val IDENTITY_URL: String get() = server ?: "https://identity.example"
    val API_URL: String get() = server?.let { it.trimEnd('/') + "/prod/" } ?: "https://api.example/prod/"
}
