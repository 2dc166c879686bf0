package com.evvolio.evo.data.models

/**
 * success() takes non-nullable data, but the field is T? to match Resource.
 */
internal data class Success<T>(
    override val data: T?,
    override val source: Source
) : SuccessResource<T>
