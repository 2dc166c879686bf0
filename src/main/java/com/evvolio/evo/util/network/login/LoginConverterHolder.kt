package com.evvolio.evo.util.network.login

/**
 * Stands for the portal login form in a request; LoginConverterFactory writes the form from Credentials.
 */
class LoginConverterHolder
