package pl.norririo.library.android_weather_library.translator

/** How a value is put in words: SHORT is an abbreviation, such as "NE" for a wind direction. */
enum class DescriptionType { SHORT }
