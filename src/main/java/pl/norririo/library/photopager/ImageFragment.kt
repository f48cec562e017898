/*
 * Shows one image in a ZoomageView, loaded by Glide with a cross-fade from a drawable resource id
 * or else from a URL. newInstance writes position, source, scale type and zoom flag into the
 * arguments. On first creation onViewCreated reads position, scale type and zoom from those
 * arguments; after recreation it takes them, plus the placeholder, from the saved state, while the
 * source is read from the arguments every time. setPlaceholder has to run before the view is
 * created to affect the first load, and onSaveInstanceState carries the placeholder across
 * recreation.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import pl.norririo.library.photopager.zoom_image_view.ZoomageView

class ImageFragment : Fragment() {

    /**
     * Null means no placeholder option is added to the request and nothing is saved for it.
     */
    private var placeholderRes: Int? = null
    private var position: Int = 0
    /**
     * 0 stands for no resource, in which case onViewCreated loads url.
     */
    private var res: Int = 0
    private var zoomEnabled: Boolean = false
    private var url: String = ""
    private var scaleType = ImageView.ScaleType.CENTER_CROP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            arguments.apply {
                position = this?.getInt(POSITION) ?: 0
                // A missing scale type casts to null and falls back to CENTER_CROP.
                scaleType = (this?.getSerializable(ARGS_SCALE_TYPE) as ImageView.ScaleType?) ?: ImageView.ScaleType.CENTER_CROP
                zoomEnabled = this?.getBoolean(ARGS_ZOOM) ?: false
            }
        }

        if (savedInstanceState != null) {
            // Each key is checked on its own, so an absent one keeps the field's default value,
            // since the argument block above is skipped here.
            if (savedInstanceState.containsKey(SAVED_PLACEHOLDER))
                placeholderRes = savedInstanceState.getInt(SAVED_PLACEHOLDER)
            if (savedInstanceState.containsKey(SAVED_POSITION))
                position = savedInstanceState.getInt(SAVED_POSITION)
            if (savedInstanceState.containsKey(SAVED_SCALE_TYPE))
                scaleType = (savedInstanceState.getSerializable(SAVED_SCALE_TYPE) as ImageView.ScaleType)
            if (savedInstanceState.containsKey(SAVED_ZOOM))
                zoomEnabled = savedInstanceState.getBoolean(SAVED_ZOOM)
        }

        // The source is never put in the saved state, so it is always taken from the arguments.
        arguments?.let {
            if (it.containsKey(ARGS_MULTIMEDIA_URL))
                url = it.getString(ARGS_MULTIMEDIA_URL) ?: ""
            if (it.containsKey(ARGS_MULTIMEDIA_RES))
                res = it.getInt(ARGS_MULTIMEDIA_RES)
        }

        // A non-zero res wins over url; the URL overload of newInstance never stores a res, so res
        // stays 0 and url is loaded.
        var glide = if (res != 0) Glide.with(this).load(res)
        else Glide.with(this).load(url)
        placeholderRes?.let {
            // Reassigned because apply returns the builder that the chain below must continue
            // from.
            glide = glide.apply(RequestOptions().placeholder(it))
        }
        val photo = view.findViewById<ZoomageView>(R.id.photo)
        glide.transition(DrawableTransitionOptions.withCrossFade())
                .into(photo)
        photo.apply {
            // Zooming and panning both follow zoomEnabled, so a photo that cannot zoom cannot be
            // dragged either.
            setZoomable(zoomEnabled)
            setTranslatable(zoomEnabled)
            setScaleType(scaleType)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        placeholderRes?.let {
            outState.putInt(SAVED_PLACEHOLDER, it)
        }
        outState.putInt(SAVED_POSITION, position)
        outState.putSerializable(SAVED_SCALE_TYPE, scaleType)
        outState.putBoolean(SAVED_ZOOM, zoomEnabled)
    }

    /**
     * The placeholder is held only in this field, not in the arguments, so it persists only
     * through onSaveInstanceState.
     */
    fun setPlaceholder(noPhotoRes: Int?) {
        placeholderRes = noPhotoRes
    }

    companion object {
        private val TAG = ImageFragment::class.java.simpleName
        private val POSITION = "$TAG" + "POSITION"
        private val ARGS_MULTIMEDIA_URL = "$TAG" + "ARGS_MULTIMEDIA_URL"
        private val ARGS_MULTIMEDIA_RES = "$TAG" + "ARGS_MULTIMEDIA_RES"
        private val ARGS_ZOOM = "$TAG" + "ARGS_ZOOM"
        private val ARGS_SCALE_TYPE = "$TAG" + "ARGS_SCALE_TYPE"
        private val SAVED_PLACEHOLDER = "$TAG" + "SAVED_PLACEHOLDER"
        private val SAVED_POSITION = "$TAG" + "SAVED_POSITION"
        private val SAVED_SCALE_TYPE = "$TAG" + "SAVED_SCALE_TYPE"
        private val SAVED_ZOOM = "$TAG" + "SAVED_ZOOM"

        /**
         * Both overloads fill the same keys apart from the source, which goes under
         * ARGS_MULTIMEDIA_URL here and under ARGS_MULTIMEDIA_RES in the other.
         */
        fun newInstance(position: Int, url: String, scaleType: ImageView.ScaleType, zoomEnabled: Boolean) = Bundle().run {
            putInt(POSITION, position)
            putString(ARGS_MULTIMEDIA_URL, url)
            putBoolean(ARGS_ZOOM, zoomEnabled)
            putSerializable(ARGS_SCALE_TYPE, scaleType)
            ImageFragment().apply {
                arguments = this@run
            }
        }

        /**
         * A res of 0 is stored, but onViewCreated treats 0 as no resource and loads the empty url.
         */
        fun newInstance(position: Int, res: Int, scaleType: ImageView.ScaleType, zoomEnabled: Boolean) = Bundle().run {
            putInt(POSITION, position)
            putInt(ARGS_MULTIMEDIA_RES, res)
            putBoolean(ARGS_ZOOM, zoomEnabled)
            putSerializable(ARGS_SCALE_TYPE, scaleType)
            ImageFragment().apply {
                arguments = this@run
            }
        }
    }
}
