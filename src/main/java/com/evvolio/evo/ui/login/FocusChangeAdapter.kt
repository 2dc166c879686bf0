/*
 * Forwards each focus change on a view to the Kotlin lambda supplied at construction.
 */
package com.evvolio.evo.ui.login

import android.view.View

class FocusChangeAdapter(private val callback: (View?, Boolean) -> Unit) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        callback(view, hasFocus)
    }
}
