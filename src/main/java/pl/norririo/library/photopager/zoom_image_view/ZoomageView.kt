package pl.norririo.library.photopager.zoom_image_view

import android.content.Context
import android.util.AttributeSet
import pl.norririo.library.photo_gallery_library.TouchImageView

/** A pinch-zoom image whose zoom and drag can each be turned off. */
class ZoomageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TouchImageView(context, attrs) {
    fun setZoomable(zoomable: Boolean) {
        zoomOn = zoomable
    }

    fun setTranslatable(translatable: Boolean) {
        dragOn = translatable
    }
}
