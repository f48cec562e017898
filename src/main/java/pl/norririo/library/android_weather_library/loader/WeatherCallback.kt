/*
 * Receives the outcome of a forecast load: the days, or the error.
 */
package pl.norririo.library.android_weather_library.loader

import pl.norririo.library.android_weather_library.model.global.Weather

interface WeatherCallback {
    fun onLoaded(list: List<Weather>)
    fun onFailed(th: Throwable)
}
