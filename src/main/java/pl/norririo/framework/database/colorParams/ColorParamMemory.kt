/*
 * Stores a list of ParamModel entries as JSON in private shared preferences, using one Moshi
 * adapter built for List<ParamModel>. Reads always go to preferences: with no stored list, the
 * getter parses the router settings' default JSON, and returns an empty list when neither exists.
 */
package pl.norririo.framework.database.colorParams

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import pl.norririo.framework.database.DatabaseApplication
import pl.norririo.framework.database.updater.download.ParamModel
import java.lang.reflect.ParameterizedType

object ColorParamMemory {

    const val COLOR_MEMORY_NAME = "color_memory"
    const val LIST_KEY = "list_key"

    val type: ParameterizedType = Types.newParameterizedType(List::class.java, ParamModel::class.java)
    val moshi = Moshi.Builder()
            .build()
    val adapter: JsonAdapter<List<ParamModel>> = moshi.adapter(type)
    /**
     * Opened when the object is first touched, so DatabaseApplication.application must already be
     * set by then.
     */
    val preferences: SharedPreferences = DatabaseApplication.application.getSharedPreferences(COLOR_MEMORY_NAME, MODE_PRIVATE)

    // Always read from preferences, falling back to the router's default palette, or to none.
    var params: List<ParamModel> = emptyList()
        get() {
            // The stored JSON takes priority, and the default JSON is used only while nothing is
            // stored under LIST_KEY.
            return preferences.getString(LIST_KEY, DatabaseApplication.settings.routerSettings?.defaultColorParamsJson)
                    ?.let { adapter.fromJson(it)!! } ?: emptyList()
        }
        set(value) {
            val colorParamsJson = adapter.toJson(value)
            // apply() writes to disk in the background, but the next getter call already sees the
            // new string in memory.
            preferences.edit().putString(LIST_KEY, colorParamsJson).apply()
            field = value
        }
}
