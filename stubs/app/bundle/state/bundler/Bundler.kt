// Stand-in for the Bundler of a state-saving library whose name the code does not give: writes and reads one value under a key.
package app.bundle.state.bundler

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

interface Bundler<B> {
    fun save(bundle: Bundle, key: String, value: B?)

    fun restore(bundle: Bundle, key: String): B?
}

/**
 * Any Parcelable or Serializable value (boxed primitives and strings included), or null.
 */
class AnyBundler<B> : Bundler<B> {
    override fun save(bundle: Bundle, key: String, value: B?) = when (value) {
        null -> bundle.putString(key, null)
        is Parcelable -> bundle.putParcelable(key, value)
        is Serializable -> bundle.putSerializable(key, value)
        else -> throw IllegalArgumentException("${value.javaClass.name} cannot be put in a Bundle")
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun restore(bundle: Bundle, key: String): B? = bundle.get(key) as B?
}
