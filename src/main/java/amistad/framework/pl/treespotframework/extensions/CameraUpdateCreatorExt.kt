/*
 * Builds a map camera update that frames either route segments or items. The code feeds the
 * segment corners or item positions into one LatLngBounds.Builder and skips null values. It then
 * hands the builder and the margin to CameraUpdateCreator.getCameraUpdate.
 */
package amistad.framework.pl.treespotframework.extensions

import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.router.RouteSegment

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.LatLngBounds

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator

fun CameraUpdateCreator.getCameraUpdateFromSegments(margin: Int, segments: List<RouteSegment>): CameraUpdate {
    val bounds = LatLngBounds.Builder()
    System.out.println(segments.size)
    for (segment in segments) {
        // Both corners are included so that the bounds cover each segment's whole box.
        segment.northEast?.let { bounds.include(it) }
        segment.southWest?.let { bounds.include(it) }
    }
    return getCameraUpdate(margin, bounds)
}

fun CameraUpdateCreator.getCameraUpdateFromItems(margin: Int, items: List<AbstractSimpleItem>): CameraUpdate {
    val bounds = LatLngBounds.Builder()
    for (item in items) {
        // Items without a position are left out of the framed area.
        item.position?.let { bounds.include(it) }
    }
    return getCameraUpdate(margin, bounds)
}
