package com.evvolio.evo.util.network.credentials

/**
 * The user id and password typed in the sign-in form, held only until the form goes away. The login
 * converters write them into the requests, so they never sit in a request object.
 */
object Credentials {
    var userId: String? = null

    /** A copy of the typed text, so clearing the field does not clear a request under way. */
    var password: CharSequence? = null
        set(value) {
            field = value?.toString()
        }

    fun clearPassword() {
        password = null
    }
}
