// Stand-in for the view-state facade of a library whose name the code does not give (b.h.a.c.b_2): view properties kept in the view's saved state.
package b.h.a.c

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.bundle.delegate.BundleDelegate
import app.bundle.delegate.DefaultBundleDelegate
import app.bundle.state.bundler.AnyBundler
import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty

object b_2 {
    private const val SUPER_STATE = "super_state"
    private val delegates = WeakHashMap<View, MutableList<BundleDelegate<*>>>()

    /**
     * A property of [view] saved with its state. Bit 2 of [mask] leaves [guard] out, bit 4 [onChanged].
     */
    @JvmStatic
    fun <T> a(
        view: View, initValue: T, guard: ((T, T) -> Boolean)?, onChanged: ((T, T) -> Unit)?, mask: Int, marker: Any?
    ): ReadWriteProperty<Any, T> {
        val delegate = DefaultBundleDelegate<T, T>(
            AnyBundler(), initValue, if (mask and 2 != 0) null else guard, if (mask and 4 != 0) null else onChanged
        )
        delegates.getOrPut(view) { mutableListOf() }.add(delegate)
        return delegate
    }

    /** The view's state: [superState] and the values of its properties. */
    @JvmStatic
    fun a(view: View, superState: Parcelable?): Parcelable? = Bundle().apply {
        putParcelable(SUPER_STATE, superState)
        delegates[view]?.forEachIndexed { i, delegate -> delegate.save(this, i.toString()) }
    }

    /** Restores the properties from [state] and gives back the state of the view's superclass. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun b(view: View, state: Parcelable): Parcelable? {
        if (state !is Bundle) return state
        delegates[view]?.forEachIndexed { i, delegate -> delegate.restore(state, i.toString()) }
        return state.getParcelable(SUPER_STATE)
    }
}
