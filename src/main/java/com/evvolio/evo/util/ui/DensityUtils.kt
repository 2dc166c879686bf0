/*
 * Converts dp to pixels with the display metrics. For example, 8dp on an xhdpi screen (density
 * 2.0) gives 16px.
 */
package com.evvolio.evo.util.ui

import android.content.Context
import android.util.TypedValue

class DensityUtils private constructor() {
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    companion object {
        val instance = DensityUtils()
    }
}
