// Stand-in for a fragment-arguments delegate library (not identified; names kept): properties read from Fragment.arguments.
package fragmentargs.delegates.state.bundle

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private const val ARGUMENTS_KEY = "fragmentargs.delegates.state.bundle.arguments"

/** A property named like its argument key; [default] while the arguments lack it. */
fun <T> arguments(default: T): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val arguments = thisRef.arguments
        return if (arguments != null && arguments.containsKey(property.name)) arguments.get(property.name) as T else default
    }
}

fun Fragment.saveFragmentArguments(outState: Bundle) {
    arguments?.let { outState.putBundle(ARGUMENTS_KEY, it) }
}

fun Fragment.restoreFragmentArguments(savedInstanceState: Bundle?) {
    val saved = savedInstanceState?.getBundle(ARGUMENTS_KEY) ?: return
    arguments?.putAll(saved) ?: run { arguments = saved }
}
