package com.evvolio.evo.data.models.login

import com.google.gson.annotations.SerializedName

/**
 * A wrapper class for the body of a [RefreshTokenRequestBody] request, sent to refresh the
 * authentication tokens.
 *
 */
class RefreshTokenRequestBody(

    /** An refresh token obtained during a successful login */
    @field:SerializedName("refresh_token")
    val refreshToken: String?,

    /** The client ID */
    @field:SerializedName("client_id")
    val clientId: String,

    /** The client secret */
    @field:SerializedName("client_secret")
    val clientSecret: String) {

    /** The grant type for token refresh is always 'refresh_token' */
    @field:SerializedName("grant_type")
    val grantType = "refresh_token"
}
