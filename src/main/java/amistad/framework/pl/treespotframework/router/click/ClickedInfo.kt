/*
 * Pairs the id of a clicked segment with the nearest point found on it.
 */
package amistad.framework.pl.treespotframework.router.click

import com.google.android.gms.maps.model.LatLng

data class ClickedInfo(val segmentId: Int, val closestPoint: LatLng)
