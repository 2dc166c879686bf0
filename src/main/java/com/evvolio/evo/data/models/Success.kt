package com.evvolio.evo.data.models

/**
 * Data is null where there is none to carry, as for a Resource<Unit>.
 */
internal data class Success<T>(
    override val data: T?,
    override val source: Source
) : SuccessResource<T>
