/*
 * Picks the request body converter by parameter type. A LoginConverterHolder parameter becomes a
 * form-encoded body with username and password fields, read from Credentials when Retrofit
 * converts the call. Every other request type, and every response, goes to the wrapped
 * GsonConverterFactory.
 */
package com.evvolio.evo.util.network.login

import com.evvolio.evo.util.network.credentials.Credentials
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Writes a [LoginConverterHolder] body as the portal's login form, from the user id and password in
 * [Credentials]; every other type goes to Gson.
 */
class LoginConverterFactory(private val gson: Gson, private val gsonConverterFactory: GsonConverterFactory) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Only an exact LoginConverterHolder class match selects the form; generic and all other
        // types fall through to Gson.
        if (type != LoginConverterHolder::class.java) {
            return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
        // The holder argument is never read. A missing user id or password is sent as an empty
        // field rather than failing, so the request still goes out.
        return Converter<LoginConverterHolder, RequestBody> {
            FormBody.Builder()
                .add("username", Credentials.userId ?: "")
                .add("password", Credentials.password?.toString() ?: "")
                .build()
        }
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = gsonConverterFactory.responseBodyConverter(type, annotations, retrofit)
}
