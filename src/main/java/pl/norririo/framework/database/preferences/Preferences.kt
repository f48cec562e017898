package pl.norririo.framework.database.preferences

import android.content.Context
import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Shared preferences of one name, with property delegates for their values. Writes are applied at
 * once, or gathered between beginEdit and endEdit.
 */
open class Preferences(name: String, context: Context) {

    protected val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private var batch: SharedPreferences.Editor? = null
    private var blockingBatch = false

    /** The open batch editor, or a new editor whose changes the caller applies. */
    protected val editor: SharedPreferences.Editor
        get() = batch ?: prefs.edit()

    fun beginEdit(blocking: Boolean = false) {
        batch = prefs.edit()
        blockingBatch = blocking
    }

    /** Saves the batch: at once on a blocking edit, in the background otherwise. */
    fun endEdit() {
        batch?.let { if (blockingBatch) it.commit() else it.apply() }
        batch = null
    }

    fun abortEdit() {
        batch = null
    }

    private inner class Pref<T>(private val read: SharedPreferences.() -> T,
                                private val write: SharedPreferences.Editor.(T) -> Unit) : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs.read()

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            batch?.write(value) ?: prefs.edit().apply { write(value) }.apply()
        }
    }

    protected fun IntPref(key: String, default: Int): ReadWriteProperty<Any, Int> =
            Pref({ getInt(key, default) }, { putInt(key, it) })

    protected fun BoolPref(key: String, default: Boolean): ReadWriteProperty<Any, Boolean> =
            Pref({ getBoolean(key, default) }, { putBoolean(key, it) })

    protected fun LongPref(key: String, default: Long): ReadWriteProperty<Any, Long> =
            Pref({ getLong(key, default) }, { putLong(key, it) })

    protected fun StringPref(key: String, default: String): ReadWriteProperty<Any, String> =
            Pref({ getString(key, default) ?: default }, { putString(key, it) })
}
