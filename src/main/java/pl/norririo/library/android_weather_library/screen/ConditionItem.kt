package pl.norririo.library.android_weather_library.screen

/** A row of the day's conditions: its icon and its value in words. */
class ConditionItem(val drawableId: Int, val value: String)
