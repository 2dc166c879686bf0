package com.evvolio.evo.security

/**
 * Encryption functions
 */
interface Encryption {
    /**
     * Return a random string
     */
    fun randomString(size: Int): String

    /**
     * Encrypt a string, returning a different string
     */
    fun encrypt(string: String?): String?

    /**
     * Decrypt a string, returning the secure data
     */
    fun decrypt(string: String?): String?
}
