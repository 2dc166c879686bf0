// Stand-in for Tray's TrayPreferences (not served here): a module of string values kept in the Context's SharedPreferences.
package net.grandcentrix.tray

import android.content.Context
import net.grandcentrix.tray.core.ItemNotFoundException

/**
 * Like Tray, every value is stored as a string, so a value put as one type can be read as another.
 */
open class TrayPreferences(context: Context, module: String, version: Int) {
    private val preferences = context.getSharedPreferences(module, Context.MODE_PRIVATE)

    fun put(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()
    fun put(key: String, value: Int): Boolean = put(key, value.toString())
    fun put(key: String, value: Long): Boolean = put(key, value.toString())
    fun put(key: String, value: Boolean): Boolean = put(key, value.toString())

    fun contains(key: String): Boolean = preferences.contains(key)

    @Throws(ItemNotFoundException::class)
    fun getString(key: String): String =
        preferences.getString(key, null) ?: throw ItemNotFoundException("Value for key <$key> not found")

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    @Throws(ItemNotFoundException::class)
    fun getInt(key: String): Int = getString(key).toInt()

    fun getLong(key: String, defaultValue: Long): Long = getString(key, null)?.toLongOrNull() ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getString(key, null)?.toBoolean() ?: defaultValue

    fun clear(): Boolean = preferences.edit().clear().commit()
}
