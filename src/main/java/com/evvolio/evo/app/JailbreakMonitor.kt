package com.evvolio.evo.app

import a.r.a.a_2
import java.util.concurrent.atomic.AtomicBoolean

object JailbreakMonitor : a_2 {

    /** Told when the device is flagged as jailbroken; the code that wants to know hands it here. */
    @Volatile var jailbreakListener: a_2.a_3? = null

    private val jailbroken = AtomicBoolean(false)

    /**
     * The listener is called only for true; false just resets the flag.
     */
    fun setJailbroken(isJailbreak: Boolean) {
        jailbroken.set(isJailbreak)
        if (isJailbreak && jailbreakListener != null) {
            jailbreakListener!!.a()
        }
    }
}
