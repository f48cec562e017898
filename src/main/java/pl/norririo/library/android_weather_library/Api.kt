package pl.norririo.library.android_weather_library

/** Where the forecast comes from: the server's address, and the point and radius (km) it is for. */
class Api @JvmOverloads constructor(val url: String, val lat: Double, val lon: Double, val radius: Double = 10.0)
