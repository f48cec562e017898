/*
 * Marks a location as the starting or the ending point.
 */
package pl.norririo.bieszczadzki_park.screen.map

enum class LocationType {
    STARTING,
    ENDING
}
