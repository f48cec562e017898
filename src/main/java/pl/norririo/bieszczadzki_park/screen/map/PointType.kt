/*
 * Kinds of route endpoint; getPointString gives ITEM an empty label.
 */
package pl.norririo.bieszczadzki_park.screen.map

enum class PointType{
    ITEM, USER_LOCATION, ON_MAP
}
