package com.evvolio.evo.util.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * Hides the soft keyboard from the window of [view], or of the focused view when [view] is null.
     */
    fun hide(view: View?, activity: Activity?) {
        val token = (view ?: activity?.currentFocus)?.windowToken ?: return
        inputMethodManager(activity)?.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Shows the soft keyboard for [view]; [forced] keeps it up until it is hidden explicitly.
     */
    fun show(view: View?, forced: Boolean, activity: Activity?) {
        view ?: return
        view.requestFocus()
        inputMethodManager(activity)?.showSoftInput(
            view, if (forced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT
        )
    }

    private fun inputMethodManager(activity: Activity?) =
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
