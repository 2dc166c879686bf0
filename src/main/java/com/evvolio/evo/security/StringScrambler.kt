package com.evvolio.evo.security

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.cos

/**
 * Scrambles a string
 */
object StringScrambler {
    fun scramble(string: String): String {
        val chars = string.toCharArray()

        // Initial shift amount
        var s = 89

        for (i in chars.indices) {
            s += jitter(s)
            repeat(s) {
                chars[i]--
            }
        }

        var ret = ""
        for (c in chars) {
            ret += c
        }

        return ret
    }

    // convert to absolute, perform cosine to get a number between -1, 1, then multiple to
    // the range desired (in this case, 0-100), return the integer
    private fun jitter(value: Int): Int {
        return (100 * cos(abs(value).toDouble())).toInt().absoluteValue
    }
}
