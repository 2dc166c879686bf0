/*
 * Defines the Resource states; the factories return the interface type, so the internal Success,
 * Loading and Error stay hidden.
 */
package com.evvolio.evo.data.models

sealed interface Resource<T> {

    val data: T?

    companion object {
        fun <T> success(data: T?, source: Source): Resource<T> = Success(data, source)

        fun <T> loading(data: T?, source: Source): Resource<T> = Loading(data, source)

        fun <T> error(message: String, data: T?): Resource<T> = Error(data, message)
    }
}
