/*
 * addBottomSheetCallback registers each callback as usual. For instances of the nested callback
 * type, it also registers a second internal callback that drops dragging and settling states and
 * forwards the rest to onSheetSettled. The companion's from finds this behaviour on a view.
 */
package com.evvolio.evo.ui.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * The material bottom sheet behaviour that also tells its callbacks when the sheet has settled
 * in a state (any state but dragging and settling).
 */
class BottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    com.google.android.material.bottomsheet.BottomSheetBehavior<V>(context, attrs) {

    /**
     * Subclasses still implement onStateChanged and onSlide, which receive every event, including
     * dragging and settling.
     */
    abstract class BottomSheetCallback : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
        abstract fun onSheetSettled(state: Int)
    }

    /**
     * The wrapper is a separate object, so removing the original callback later does not remove
     * it.
     */
    override fun addBottomSheetCallback(callback: com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback) {
        super.addBottomSheetCallback(callback)
        if (callback is BottomSheetCallback) {
            super.addBottomSheetCallback(object : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState != STATE_DRAGGING && newState != STATE_SETTLING) callback.onSheetSettled(newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    companion object {
        /**
         * Throws if the view's layout params are not CoordinatorLayout.LayoutParams, or if its
         * behaviour is missing or not this subclass.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): BottomSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<V>
    }
}
