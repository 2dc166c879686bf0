package com.evvolio.evo.data.models.login

import com.evvolio.evo.security.StringScrambler
import com.google.gson.annotations.SerializedName

/**
 * A wrapper class for the body of a [DealerLoginRequestBody] request. Used to send
 * the authentication data to obtain an access token.
 */
class DealerLoginRequestBody(

    /** An authorization code obtained during a successful login */
    @field:SerializedName("code")
    val code: String
) {

    /** The type of grant being authorized */
    @field:SerializedName("grant_type")
    internal val grantType: String = "authorization_code"

    /** The client ID */
    @field:SerializedName("client_id")
    internal val clientId = StringScrambler.scramble("")

    /** The client secret */
    @field:SerializedName("client_secret")
    internal val clientSecret = StringScrambler.scramble("")

    /** The redirect URI */
    @field:SerializedName("redirect_uri")
    internal val redirectUri = "https://redirect.example/"
}
