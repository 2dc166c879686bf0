package com.evvolio.evo.logout

interface Cleaner {
    /**
     * Clear all data: preferences, databases and tokens
     */
    fun clear()
}
