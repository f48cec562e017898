/*
 * Shows a panorama for the Multimedia passed in as an argument. It marks the activity as
 * successful, builds the picture URL from the item id, then queries the item's content row
 * asynchronously. On the main thread it loads the image into the PanoramaView. Only after the
 * image load succeeds does it parse the row's JSON content into PanoramaData and place the
 * markers. The subscription goes into compositeDisposable, so it is tied to the fragment's
 * disposal.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.panorama

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import amistad.framework.pl.treespotframework.repository.MultimediaContentRepository

import android.os.Bundle

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.library.panorama_view.Marker
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.StatusListener

class PanoramaFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_panorama

    //region Arguments
    override fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {
        // The success state is set before loading starts, so it does not wait for the image or the
        // query.
        forceActivityState(State.SUCCESS())
        loadPanorama(multimedia)
    }
            //endregion

    fun loadPanorama(multimedia: Multimedia){
        // The URL comes only from the id, so it is ready before the query returns.
        val url = TreespotApplication.imageManager.getItemPictureUrl(multimedia.id, ImageSize.XXLARGE)
        // Selects the content row whose id equals the multimedia id.
        MultimediaContentSqlBuilder()
                .withContent()
                .filterById { FilterOption.EQ(it, multimedia.id) }
                .buildSqlAsync { sql ->
                    MultimediaContentRepository().getAndConvertItem(sql).observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = { throw it }, onSuccess = { data ->
                        view!!.findViewById<PanoramaView>(R.id.panorama).setImage(url, object : StatusListener {
                            override fun onSuccess() {
                                // The content must be JSON with markers and northOffset fields, or
                                // parsing fails here, inside the image callback.
                                val panoramaData = Gson().fromJson(data.content, PanoramaData::class.java)
                                val markers = mutableListOf<Marker>()

                                // Each marker is rebuilt from only its name, x and y, so any other
                                // fields are not carried over.
                                panoramaData.markers.forEach { oldMarker ->  markers.add(Marker(oldMarker.name, oldMarker.x, oldMarker.y)) }
                                // northOffset is stored as a Double but converted to Float for the
                                // view.
                                view!!.findViewById<PanoramaView>(R.id.panorama).setMarkers(panoramaData.northOffset.toFloat(), markers)
                            }

                            // If the image fails to load, nothing is reported and no markers are
                            // placed.
                            override fun onError() {}
                        }).apply {
                            if(data.id == 0) view!!.findViewById<PanoramaView>(R.id.panorama).setImage(url)
                        }
                    }).let { compositeDisposable.add(it) }
                }
    }
}
