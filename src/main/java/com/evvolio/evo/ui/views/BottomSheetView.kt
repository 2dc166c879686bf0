/*
 * Hosts a bottom sheet whose content area is filled with a fragment, and relays the sheet's state
 * changes to registered listeners. Every constructor runs initBottomSheet, which inflates the
 * layout, attaches the behavior to the inner root LinearLayout and starts the sheet hidden.
 * Callers then open the sheet through bottomSheetBehavior and supply its content with
 * showFragment. Listeners receive each state code in the order they were added.
 */
package com.evvolio.evo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evvolio.evo.ViewIds
import com.evvolio.evo.ui.behaviors.BottomSheetBehavior
import com.cnhind.afsconnectmobile.R

class BottomSheetView : FrameLayout {

    /**
     * Property initializers run before any secondary constructor body, so this list already exists
     * when initBottomSheet installs the callback that iterates it.
     */
    private val listeners = ArrayList<BottomSheetStateListener>()

    constructor(context: Context) : super(context) {
        initBottomSheet()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initBottomSheet()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initBottomSheet()
    }


    /**
     * Assigned in initBottomSheet during construction, so it is set before any caller can reach
     * it.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
        private set

    private fun initBottomSheet() {
        inflate(context, R.layout.view_bottom_sheet, this)

        val rootLayout = findViewById<LinearLayout>(ViewIds.root)
        bottomSheetBehavior = BottomSheetBehavior.from(rootLayout)
        // Allows the sheet to take the hidden state assigned next and to be dismissed to it later.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                for (listener in listeners) {
                    listener.onStateChanged(newState)
                }
            }

            override fun onSheetSettled(state: Int) {
                for (listener in listeners) {
                    listener.onSheetSettled(state)
                }
            }

            // Slide offsets are not forwarded; listeners only hear about state codes.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Replaces whatever fragment is in fragment_container; commit schedules the transaction rather
     * than running it at once, so the new fragment is not attached yet when this returns.
     */
    fun showFragment(fragment: Fragment, fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }

    interface BottomSheetStateListener {
        fun onStateChanged(newState: Int)
        fun onSheetSettled(state: Int)
    }

    /**
     * The same listener can be added twice and is then called twice per event; each remove call
     * drops one occurrence.
     */
    fun addOnBottomSheetStateChangedListener(listener: BottomSheetStateListener) {
        listeners.add(listener)
    }
    fun removeOnBottomSheetStateChangedListener(listener: BottomSheetStateListener) {
        listeners.remove(listener)
    }
}
