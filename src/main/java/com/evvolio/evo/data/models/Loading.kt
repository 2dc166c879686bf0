package com.evvolio.evo.data.models

/**
 * In-progress Resource state, carrying any interim data and its Source.
 */
internal data class Loading<T>(
    override val data: T?,
    override val source: Source
) : SuccessResource<T>
