/*
 * Holds one forecast day parsed from a JSON object and turns its fields into text and pictures for
 * the screen. fromJson reads every field strictly, so a missing key, a bad date or an unknown
 * condition name throws. Condition links each state to a string and a drawable resource, which
 * getDescription and getIcon resolve through a context.
 */
package pl.norririo.library.android_weather_library.model.global

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import org.json.JSONObject
import pl.norririo.library.android_weather_library.R
import pl.norririo.library.android_weather_library.translator.DescriptionType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The weather of one day: temperature in °C, pressure in hPa, humidity and cloudiness in percent,
 * rain and snow in mm, wind speed in km/h from the wind angle in degrees (0 is north).
 */
class Weather(val date: Date, val temperature: Int, val pressure: Int, val humidity: Int, val cloudiness: Int,
              val rain: Double, val snow: Double, val windSpeed: Int, val windAngle: Int, val condition: Condition) {

    enum class Condition(val description: Int, val icon: Int) {
        CLEAR(R.string.weather_clear, R.drawable.ic_weather_clear),
        CLOUDS(R.string.weather_clouds, R.drawable.ic_weather_clouds),
        RAIN(R.string.weather_rain, R.drawable.ic_weather_rain),
        SNOW(R.string.weather_snow, R.drawable.ic_weather_snow),
        STORM(R.string.weather_storm, R.drawable.ic_weather_storm)
    }

    fun getDescription(context: Context): String = context.getString(condition.description)

    fun getIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, condition.icon)

    /** The day's name, as "Mon". */
    fun getDayName(): String = SimpleDateFormat("EEE", Locale.getDefault()).format(date)

    fun getWindAngleDescription(context: Context, type: DescriptionType): String {
        val directions = context.resources.getStringArray(R.array.wind_directions_short)
        // The angle is first brought into 0..359, so -45 becomes 315. Dividing by 45 and rounding
        // then picks one of eight sectors: 315 / 45 gives 7, and 350 rounds to 8, which % 8 wraps
        // to index 0.
        return directions[Math.round(((windAngle % 360 + 360) % 360) / 45.0).toInt() % 8]
    }

    companion object {
        /**
         * The date is parsed in the US locale, so the pattern reads the same way on any device.
         */
        fun fromJson(day: JSONObject) = Weather(
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.getString("date"))!!,
                day.getInt("temperature"), day.getInt("pressure"), day.getInt("humidity"), day.getInt("cloudiness"),
                day.getDouble("rain"), day.getDouble("snow"), day.getInt("windSpeed"), day.getInt("windAngle"),
                Condition.valueOf(day.getString("condition").toUpperCase(Locale.US)))
    }
}
