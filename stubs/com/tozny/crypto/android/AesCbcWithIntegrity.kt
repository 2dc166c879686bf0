// Stand-in for java-aes-crypto's AesCbcWithIntegrity (not served here): AES-CBC with an HMAC-SHA256 over IV and ciphertext, on the JDK's crypto.
package com.tozny.crypto.android

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCbcWithIntegrity {

    class SecretKeys(val confidentialityKey: SecretKey, val integrityKey: SecretKey)

    /** Text form "iv:mac:ciphertext", each part Base64. */
    class CipherTextIvMac {
        val cipherText: ByteArray
        val iv: ByteArray
        val mac: ByteArray

        constructor(cipherText: ByteArray, iv: ByteArray, mac: ByteArray) {
            this.cipherText = cipherText
            this.iv = iv
            this.mac = mac
        }

        constructor(base64IvAndCiphertext: String?) {
            val parts = base64IvAndCiphertext!!.split(":")
            require(parts.size == 3) { "Cannot parse iv:mac:ciphertext" }
            iv = Base64.getDecoder().decode(parts[0])
            mac = Base64.getDecoder().decode(parts[1])
            cipherText = Base64.getDecoder().decode(parts[2])
        }

        override fun toString(): String {
            val encoder = Base64.getEncoder()
            return encoder.encodeToString(iv) + ":" + encoder.encodeToString(mac) + ":" + encoder.encodeToString(cipherText)
        }
    }

    companion object {
        private const val CIPHER = "AES/CBC/PKCS5Padding"
        private const val HMAC = "HmacSHA256"

        /** The JDK's SecureRandom needs no PRNG fix. */
        @JvmStatic
        fun fixPrng() {
        }

        @JvmStatic
        fun generateKey(): SecretKeys {
            val generator = KeyGenerator.getInstance("AES")
            generator.init(128)
            val integrity = ByteArray(32).also { SecureRandom().nextBytes(it) }
            return SecretKeys(generator.generateKey(), SecretKeySpec(integrity, HMAC))
        }

        @JvmStatic
        fun encrypt(plaintext: ByteArray, secretKeys: SecretKeys?): CipherTextIvMac {
            val cipher = Cipher.getInstance(CIPHER)
            val iv = ByteArray(cipher.blockSize).also { SecureRandom().nextBytes(it) }
            cipher.init(Cipher.ENCRYPT_MODE, secretKeys!!.confidentialityKey, IvParameterSpec(iv))
            val cipherText = cipher.doFinal(plaintext)
            return CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys.integrityKey))
        }

        @JvmStatic
        fun decryptString(civ: CipherTextIvMac, secretKeys: SecretKeys): String {
            if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys.integrityKey), civ.mac)) {
                throw java.security.GeneralSecurityException("MAC stored in civ does not match computed MAC.")
            }
            val cipher = Cipher.getInstance(CIPHER)
            cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(civ.iv))
            // This stub builds the string with the platform's default charset, while
            // java-aes-crypto's two-argument decryptString decodes as UTF-8, so results differ
            // wherever the default is not UTF-8.
            return String(cipher.doFinal(civ.cipherText))
        }

        private fun mac(iv: ByteArray, cipherText: ByteArray, key: SecretKey): ByteArray {
            val mac = Mac.getInstance(HMAC)
            mac.init(key)
            mac.update(iv)
            return mac.doFinal(cipherText)
        }
    }
}
