/*
 * Panorama content read by Gson: markers plus the north offset.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.panorama

import pl.norririo.library.panorama_view.Marker

data class PanoramaData(
        val markers: List<Marker>,
        val northOffset: Double
)
