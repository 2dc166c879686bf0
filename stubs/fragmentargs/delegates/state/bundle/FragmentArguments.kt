// Stand-in for a fragment-arguments delegate library whose name the code does not give: fragment properties read from the arguments.
package fragmentargs.delegates.state.bundle

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

private const val ARGUMENTS = "fragment_arguments"

/** The argument stored under the property's name, else [default]. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> arguments(default: T): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, property -> (fragment.arguments?.get(property.name) ?: default) as T }

fun Fragment.saveFragmentArguments(outState: Bundle) {
    arguments?.let { outState.putBundle(ARGUMENTS, it) }
}

fun Fragment.restoreFragmentArguments(savedInstanceState: Bundle?) {
    val saved = savedInstanceState?.getBundle(ARGUMENTS) ?: return
    if (arguments == null) arguments = saved
}
