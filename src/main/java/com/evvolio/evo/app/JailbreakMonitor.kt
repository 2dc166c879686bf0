package com.evvolio.evo.app

import a.r.a.a_2
import java.util.concurrent.atomic.AtomicBoolean

object JailbreakMonitor : a_2 {

    @Volatile private var jailbreakListener: a_2.a_3? = null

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
