package com.evvolio.evo.data.models.login

import com.google.gson.annotations.SerializedName

/**
 * A convenience class to represent the expected format of a [LoginResponse] from the API.
 * GSON uses this format to map the JSON data in the response to the local variables associated here.
 *
 */
class LoginResponse(

    /**
     * The access token, which is associated with a limited time period.
     */
    @field:SerializedName("access_token")
    var accessToken: String,

    /**
     * The amount of time (in seconds) for which the access token is valid.
     */
    @field:SerializedName("expires_in")
    var expiresIn: Int,

    /**
     * The type of token being returned.
     */
    @field:SerializedName("token_type")
    var tokenType: String,

    /**
     * The refresh token
     */
    @field:SerializedName("refresh_token")
    var refreshToken: String
)
