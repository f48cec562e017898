/*
 * Named map point at coordinates x and y, linked to an item by item_id.
 */
package pl.norririo.bieszczadzki_park.data

data class Marker(
    val name: String,
    val x: Double,
    val y: Double,
    val item_id: Int
)
