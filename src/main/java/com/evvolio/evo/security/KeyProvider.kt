package com.evvolio.evo.security

/**
 * Provides the key used to store data in the database
 */
interface KeyProvider {
    /**
     * Get the key to encrypt the 'sensitive' data for the database
     */
    fun getKey(): String
}
