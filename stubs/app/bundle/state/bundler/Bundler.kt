// Stand-in for the Bundler of a state-saving library whose name the code does not give: writes and reads one value under a key.
package app.bundle.state.bundler

import android.os.Bundle
import androidx.core.os.bundleOf

interface Bundler<B> {
    fun save(bundle: Bundle, key: String, value: B?)

    fun restore(bundle: Bundle, key: String): B?
}

/**
 * Any value a Bundle can hold (null, primitives, strings, Parcelable, Serializable, arrays).
 */
class AnyBundler<B> : Bundler<B> {
    override fun save(bundle: Bundle, key: String, value: B?) = bundle.putAll(bundleOf(key to value))

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun restore(bundle: Bundle, key: String): B? = bundle.get(key) as B?
}
