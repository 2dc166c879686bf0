/*
 * Encrypts and decrypts strings with an AesCbcWithIntegrity AES-CBC plus HMAC key pair, kept in a
 * KeyStore file in private app storage under two fixed aliases. encrypt loads the pair, creating
 * and saving it on first use, while decrypt only loads it. Each call reloads the KeyStore from
 * disk, and errors in encrypt and decrypt come back as null.
 */
package com.evvolio.evo.security

import android.content.Context
import com.tozny.crypto.android.AesCbcWithIntegrity
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.SecretKey

/**
 * Responsible for encrypt/decrypt strings, using keys kept in a password protected KeyStore file
 */
class KeystoreEncryption(private val context: Context): Encryption {
    companion object {
        private const val KEYSTORE_ALIAS_SECRET = "com.cnhind.afsconnectmobile:secret"
        private const val KEYSTORE_ALIAS_INTEG = "com.cnhind.afsconnectmobile:integrity"
        private const val KEYSTORE_FILENAME = "com.cnhind.afsconnectmobile:file"
        /**
         * This value is recomputed on every access, and the same value must protect both the
         * stored and the read entries, or reading them throws.
         */
        private val KEYSTORE_PASS: CharArray
            get() = StringScrambler.scramble("")
                .toCharArray()
    }

    /**
     * Load the KeyStore
     */
    private fun loadKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())

        var inputStream: FileInputStream? = null
        try {
            inputStream = context.openFileInput(KEYSTORE_FILENAME)
        } catch (e: FileNotFoundException) {
            // Do nothing. Just create a new keystore
        }

        // A missing file means first use, so load(null) starts an empty store.
        if (inputStream == null) {
            // this is new keystore!
            keyStore.load(null)
            return keyStore
        }

        try {
            // Because no password is given, the file's integrity check is skipped while loading.
            keyStore.load(inputStream, null)
        } catch (e: FileNotFoundException) {
            keyStore.load(null)
        } finally {
            try {
                inputStream.close()
            } catch (e: Exception) {
            }
        }

        return keyStore
    }

    /**
     * Load the keys from the KeyStore, or null, if it's not found
     */
    private fun loadKeys(): AesCbcWithIntegrity.SecretKeys? {
        val keyStore: KeyStore = loadKeyStore()
        val password = KEYSTORE_PASS
        // A missing alias returns null, and if either key is missing the pair counts as absent.
        val keySecret = keyStore.getKey(KEYSTORE_ALIAS_SECRET, password) as SecretKey?
        val keyInteg = keyStore.getKey(KEYSTORE_ALIAS_INTEG, password) as SecretKey?
        return if (keySecret != null && keyInteg != null) {
            AesCbcWithIntegrity.SecretKeys(keySecret, keyInteg)
        } else null
    }

    override fun randomString(size: Int): String {
        AesCbcWithIntegrity.fixPrng()
        val keyBuilder = StringBuilder()
        val random = SecureRandom()
        for (i in 1..size) {
            // nextInt(87) gives 0..86, so each character code falls in 33..119; for example, 0
            // gives '!' and 86 gives 'w'.
            keyBuilder.append((random.nextInt(87) + 33).toChar())
        }
        return keyBuilder.toString()
    }

    private fun getOrCreateKeys(): AesCbcWithIntegrity.SecretKeys? {
        var keys = loadKeys()
        // New keys are generated, set under both aliases and written to the file only when no
        // stored pair exists; otherwise the stored pair is returned.
        if (keys == null) {
            val keyStore = loadKeyStore()
            keys = AesCbcWithIntegrity.generateKey()
            val secretKeyEntry = KeyStore.SecretKeyEntry(keys!!.confidentialityKey)
            val hmacKeyEntry = KeyStore.SecretKeyEntry(keys.integrityKey)

            val pass = KEYSTORE_PASS
            val passProtection = KeyStore.PasswordProtection(pass)
            keyStore.setEntry(KEYSTORE_ALIAS_SECRET, secretKeyEntry, passProtection)
            keyStore.setEntry(KEYSTORE_ALIAS_INTEG, hmacKeyEntry, passProtection)

            var outStream: FileOutputStream? = null
            try {
                // Mode 0 is Context.MODE_PRIVATE. If opening fails, the new keys are still
                // returned but not saved, so a later loadKeys finds none.
                outStream = context.openFileOutput(KEYSTORE_FILENAME, 0)
                keyStore.store(outStream, null)
            } catch (e: FileNotFoundException) {
                //pass the error
            } finally {
                try {
                    outStream?.close()
                } catch (e: Exception) { }
            }
        }
        return keys
    }

    private fun encryptWith(data: ByteArray, keys: AesCbcWithIntegrity.SecretKeys?): String {
        // This is the library's string form of the IV, MAC and ciphertext, which decrypt parses
        // back with CipherTextIvMac.
        return AesCbcWithIntegrity.encrypt(data, keys).toString()
    }

    fun encryptBytes(data: ByteArray): String {
        val keys = getOrCreateKeys()
        return encryptWith(data, keys)
    }

    override fun encrypt(string: String?): String? {
        // A null input encrypts to an empty string rather than null.
        string ?: return ""
        return try {
            val data = string.toByteArray()
            encryptBytes(data)

        } catch (e: Exception) {
            null
        }
    }

    override fun decrypt(string: String?): String? {
        return try {
            val keys = loadKeys()
            // Unlike encrypt, decrypt never creates keys, and with none stored it returns null.
            if (keys == null) return null
            val cipherBytes = AesCbcWithIntegrity.CipherTextIvMac(string)
            AesCbcWithIntegrity.decryptString(cipherBytes, keys)
        } catch (e: Exception) {
            null
        }
    }
}
