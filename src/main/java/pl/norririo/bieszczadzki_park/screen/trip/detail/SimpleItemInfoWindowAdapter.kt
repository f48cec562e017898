/*
 * Builds the custom map pop-up for a clustered simple item, showing its name and picture. One
 * inflated view is kept and reused for every marker, so each call overwrites the same text and
 * image.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.bieszczadzki_park.R

class SimpleItemInfoWindowAdapter<T : AbstractSimpleItem>(context: Context) : AbstractClusterInfoAdapter<T>(context) {

    private var view: View? = null

    override fun getInfoWindow(marker: Marker, itemFromMarker: T?): View {

        if (view == null) {
            // The view is inflated only once, with no parent, because the map shows it as a
            // detached window.
            view = this.layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }
        // This local copy shadows the nullable field so the rest of the method can use a non-null
        // view.
        val view = this.view!!

        // When the item is null, the reused view is returned with whatever the previous marker
        // left in it.
        if (itemFromMarker != null) {
            val textViewPlaceName = view.findViewById<TextView>(amistad.framework.pl.treespot.R.id.place_name)
            textViewPlaceName.text = itemFromMarker.name

            val pictureUrl = TreespotApplication.imageManager.getItemPictureUrl(itemFromMarker.photoId)

            val image = view.findViewById<ImageView>(amistad.framework.pl.treespot.R.id.place_image)
            loadImageFromUrl(pictureUrl, image, marker)
        }
        marker.hideInfoWindow()
        return view
    }

    /**
     * Contents are never built, because getInfoWindow always returns a view for the whole window.
     */
    override fun getInfoContents(marker: Marker, itemFromMarker: T?): Void? = null
}
