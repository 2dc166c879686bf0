/*
 * Works like the non-null delegate, except that the value starts as null. The save method passes
 * that null to the Bundler, and restore may set null back.
 */
package app.bundle.delegate

import android.os.Bundle
import app.bundle.state.bundler.Bundler
import kotlin.reflect.KProperty

class NullableBundleDelegate<T : B, B> internal constructor(
  private val bundler: Bundler<B>,
  private val guard: ((T?, T?) -> Boolean)?,
  private val onChanged: ((T?, T?) -> Unit)?
) :
  BundleDelegate<T?>() {
  private var value: T? = null

  override fun getValue(thisRef: Any, property: KProperty<*>) = value

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
    val oldValue = this.value
    // The guard and onChanged receive nullable old and new values, for example (null, x) on the
    // first write.
    if (guard != null && !guard.invoke(oldValue, value)) return

    this.value = value
    onChanged?.invoke(oldValue, value)
  }

  override fun save(bundle: Bundle, key: String) {
    bundler.save(bundle, key, value)
  }

  override fun restore(bundle: Bundle, key: String) {
    value = bundler.restore(bundle, key) as T
  }
}
