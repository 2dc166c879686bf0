/*
 * Supplies the database key: on first use it generates 32 random characters and stores them
 * encrypted in the global preferences, and on later calls it decrypts the stored value.
 */
package com.evvolio.evo.security

import com.evvolio.evo.logout.GlobalPreferences

class DatabaseKeyProvider(
    private val encryption: Encryption,
    private val globalAppPreferences: GlobalPreferences
): KeyProvider {
    override fun getKey(): String {
        val databaseKeyEncrypted = globalAppPreferences.getString("database_key", null)
        if (databaseKeyEncrypted == null) {
            val key = encryption.randomString(32)
            globalAppPreferences.put("database_key", encryption.encrypt(key))
            return key
        }
        // If decryption fails, decrypt yields null, and !! turns that into an exception.
        return encryption.decrypt(databaseKeyEncrypted)!!
    }

    companion object
}
