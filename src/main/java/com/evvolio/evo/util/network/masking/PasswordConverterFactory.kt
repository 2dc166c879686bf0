/*
 * For a LoginRequestBody parameter, turns the body into a Gson JSON tree, sets its password
 * property from Credentials, and sends it as UTF-8 JSON. All other request types and all responses
 * go through the wrapped GsonConverterFactory. The password is read when Retrofit converts the
 * body, so Credentials must still hold it at that moment.
 */
package com.evvolio.evo.util.network.masking

import com.evvolio.evo.data.models.login.LoginRequestBody
import com.evvolio.evo.util.network.credentials.Credentials
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Writes a [LoginRequestBody] as JSON with the password from [Credentials] (the body itself holds
 * none); every other type goes to Gson.
 */
class PasswordConverterFactory(private val gson: Gson, private val gsonConverterFactory: GsonConverterFactory) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type != LoginRequestBody::class.java) {
            return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
        return Converter<LoginRequestBody, RequestBody> { body ->
            val json = gson.toJsonTree(body).asJsonObject
            // addProperty overwrites any password already in the tree. With no stored password, a
            // body that serializes to {"x":1} goes out as {"x":1,"password":""}.
            json.addProperty("password", Credentials.password?.toString() ?: "")
            RequestBody.create(MediaType.get("application/json; charset=UTF-8"), gson.toJson(json))
        }
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = gsonConverterFactory.responseBodyConverter(type, annotations, retrofit)
}
