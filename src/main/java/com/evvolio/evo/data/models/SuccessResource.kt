package com.evvolio.evo.data.models

/**
 * Loading and Success implement this. Error carries no source.
 */
sealed interface SuccessResource<T> : Resource<T> {
    /**
     * [source] is used to identify the origin of the data.
     */
    val source: Source
}
