/*
 * Shows TooltipView popups anchored below a view, plus a confirm dialog. Plain tooltips hide the
 * next button and the dots and close on an outside touch. The tour variant keeps both, fills the
 * message, dots and gravity, and closes only through its next button. Both paths share popupOf for
 * the PopupWindow setup.
 */
package com.evvolio.evo.util.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.afollestad.materialdialogs.MaterialDialog
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.views.TooltipView
import com.cnhind.afsconnectmobile.R

/**
 * Tooltips and the confirm dialog. Callable as PopupHelper.x or PopupHelper.instance.x.
 */
object PopupHelper {
    /**
     * Returns the object itself, so both call forms reach the same singleton.
     */
    val instance get() = this

    /** Arrow positions, by the values TooltipView.setTooltipGravity takes. */
    enum class TooltipGravity(val value: Int) {
        /**
         * setTooltipGravity receives value, not ordinal: BOTTOM_LEFT is the fourth entry but
         * passes 4.
         */
        TOP_LEFT(0), TOP_RIGHT(1), CENTER(2), BOTTOM_LEFT(4), BOTTOM_RIGHT(5)
    }

    fun showVehicleTooltip(view: View, vehicle: Vehicle?) {
        showTooltip(view, view.context.getString(R.string.vehicle_status_waiting_for_connection))
    }

    fun showEteTooltip(view: View) {
        showTooltip(view, view.context.getString(R.string.summary_estimated_time_to_empty))
    }

    fun showConfirmDialog(context: Context, title: String, message: String, onConfirm: () -> Unit) {
        MaterialDialog(context).show {
            // With an empty title the dialog shows only the message.
            if (title.isNotEmpty()) title(text = title)
            message(text = message)
            positiveButton(android.R.string.ok) { onConfirm() }
        }
    }

    /**
     * One step of a guided tour: [message] under [anchor], [steps] dots with [selectedStep] marked,
     * and a [next] button that closes the tooltip and calls [onNext].
     */
    fun showTooltipWithNext(
        activity: Activity, anchor: View, message: String, next: String, steps: Int,
        gravity: TooltipGravity, selectedStep: Int, onNext: () -> Unit
    ) {
        val tooltip = TooltipView(activity)
        tooltip.tooltipMsg.text = message
        tooltip.nextBtn.text = next
        tooltip.dotIndicator.initDots(steps)
        tooltip.dotIndicator.setDotSelection(selectedStep)
        tooltip.setTooltipGravity(gravity.value)
        // Outside touches do not close this popup, so the tour moves on only through the next
        // button.
        val popup = popupOf(tooltip, false)
        // The listener is set after the popup exists so it can dismiss it. Dismissing before
        // onNext lets the next step open its own tooltip without two on screen.
        tooltip.nextBtn.setOnClickListener {
            popup.dismiss()
            onNext()
        }
        popup.showAsDropDown(anchor)
    }

    private fun showTooltip(anchor: View, message: String) {
        val tooltip = TooltipView(anchor.context)
        tooltip.tooltipMsg.text = message
        tooltip.nextBtn.visibility = View.GONE
        tooltip.dotIndicator.visibility = View.GONE
        popupOf(tooltip, true).showAsDropDown(anchor)
    }

    /**
     * The fourth argument makes the window focusable. Together with isOutsideTouchable, this lets
     * an outside touch dismiss it. With false for both, the window stays until it is dismissed in
     * code.
     */
    private fun popupOf(tooltip: TooltipView, dismissOnOutsideTouch: Boolean) = PopupWindow(
        tooltip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dismissOnOutsideTouch
    ).apply { isOutsideTouchable = dismissOnOutsideTouch }
}
