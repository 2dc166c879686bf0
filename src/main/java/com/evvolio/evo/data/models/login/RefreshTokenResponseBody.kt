package com.evvolio.evo.data.models.login

import com.google.gson.annotations.SerializedName

/**
 * A convenience class to represent the expected format of a [RefreshTokenResponseBody] from the API.
 * GSON uses this format to map the JSON data in the response to the local variables associated here.
 *
 */
class RefreshTokenResponseBody(

    /**
     * The access token
     */
    @field:SerializedName("access_token")
    val accessToken: String,

    /**
     * Number of seconds the token is valid for
     */
    @field:SerializedName("expires_in")
    val expiresIn: Int,

    /**
     * Scope of the authentication
     */
    @field:SerializedName("scope")
    val scope: String,

    /**
     * Id token
     */
    @field:SerializedName("id_token")
    val idToken: String,

    /**
     * Type of the token
     */
    @field:SerializedName("token_type")
    val tokenType: String
)
