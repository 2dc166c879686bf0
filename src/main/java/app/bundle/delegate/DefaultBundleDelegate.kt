/*
 * Keeps a property value in memory, starting from initValue, and copies it to and from a Bundle
 * through the Bundler under a key the caller gives.
 */
package app.bundle.delegate

import android.os.Bundle
import app.bundle.state.bundler.Bundler
import kotlin.reflect.KProperty

class DefaultBundleDelegate<T : B, B> internal constructor(
  private val bundler: Bundler<B>,
  initValue: T,
  private val guard: ((T, T) -> Boolean)?,
  private val onChanged: ((T, T) -> Unit)?
) :
  BundleDelegate<T>() {
  private var value: T = initValue

  override fun getValue(thisRef: Any, property: KProperty<*>) = value

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
    val oldValue = this.value
    // A guard that returns false for (old, new) drops the write and skips onChanged. The restore
    // method bypasses both the guard and onChanged.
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
