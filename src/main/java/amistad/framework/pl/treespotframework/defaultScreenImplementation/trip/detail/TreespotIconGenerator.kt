/*
 * Picks map marker icons for cluster items. It uses the category marker from the application's
 * image manager, and falls back to the default generator's icon when that returns null or throws
 * GlideException.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.content.Context

import com.bumptech.glide.load.engine.GlideException
import com.google.android.gms.maps.model.BitmapDescriptor

import library.admistad.pl.map_library.Clustering.DefaultIconGenerator

class TreespotIconGenerator<in T : AbstractSimpleItem>(context: Context) : DefaultIconGenerator<T>(context) {
    override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor {
        // Exception types other than GlideException are not caught here.
        return try {
            TreespotApplication.imageManager.loadCategoryMarker(clusterItem.categoryId) ?:
                super.getClusterItemIcon(clusterItem)
        } catch (e: GlideException){
            super.getClusterItemIcon(clusterItem)
        }

    }
}
