package com.evvolio.evo.data.models.login

import com.evvolio.evo.security.StringScrambler
import com.google.gson.annotations.SerializedName

/**
 * A wrapper class for the body of a [LoginRequestBody] request. Used to send
 * the authentication data to obtain an access token.
 *
 */
class LoginRequestBody(

    /**
     * The name of the desired user
     */
    @field:SerializedName("username")
    val userName: String) {

    /**
     * The password for the user
     */
    @field:SerializedName("password")
    internal val password: String = ""

    /**
     * The type of grant being authorized
     */
    @field:SerializedName("grant_type")
    internal val grantType = "http://auth0.com/oauth/grant-type/password-realm"

    /**
     * The audience
     */
    @field:SerializedName("audience")
    internal val audience = "https://api.example"

    /**
     * The scope
     */
    @field:SerializedName("scope")
    internal val scope = "offline_access"

    /**
     * The client ID
     */
    @field:SerializedName("client_id")
    internal val clientId = StringScrambler.scramble("")

    /**
     * The client secret
     */
    @field:SerializedName("client_secret")
    internal val clientSecret = StringScrambler.scramble("")

    /**
     * The realm
     */
    @field:SerializedName("realm")
    internal val realm = "EXAMPLE-ADFS-CONN"
}
