/*
 * Failure state of a Resource, holding a message and optional data.
 */
package com.evvolio.evo.data.models

internal data class Error<T>(
    override val data: T?,
    val message: String
) : Resource<T>
