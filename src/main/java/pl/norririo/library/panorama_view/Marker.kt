package pl.norririo.library.panorama_view

/** A named point of a panorama photo; x and y are fractions of its width and height. */
data class Marker(val name: String, val x: Double, val y: Double)
