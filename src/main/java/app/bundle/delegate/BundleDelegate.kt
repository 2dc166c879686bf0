package app.bundle.delegate

import android.os.Bundle
import kotlin.properties.ReadWriteProperty

/** Property delegate whose value can be written to and read back from a [Bundle]. */
abstract class BundleDelegate<T> : ReadWriteProperty<Any, T> {
  /**
   * The key is chosen by the caller; restore reads what save wrote under it.
   */
  abstract fun save(bundle: Bundle, key: String)

  abstract fun restore(bundle: Bundle, key: String)
}
