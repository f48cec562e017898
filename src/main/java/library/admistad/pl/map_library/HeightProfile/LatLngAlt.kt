package library.admistad.pl.map_library.HeightProfile

/** A point of a route with its altitude in metres. */
data class LatLngAlt(val latitude: Double, val longitude: Double, val altitude: Double)
