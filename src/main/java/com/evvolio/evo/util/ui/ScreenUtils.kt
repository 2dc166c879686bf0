package com.evvolio.evo.util.ui

import android.content.res.Resources

object ScreenUtils {
    /**
     * Height of the system status bar in pixels, 0 where the platform gives none.
     */
    fun statusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
