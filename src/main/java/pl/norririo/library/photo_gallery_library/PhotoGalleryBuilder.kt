/*
 * Collects the URL array and the start index into one Bundle through chained setters that each
 * return the builder, then build gives that Bundle to a new PhotoGallery as its arguments.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle

class PhotoGalleryBuilder {

    private val arguments = Bundle()

    fun load(urls: Array<String>): PhotoGalleryBuilder {
        arguments.putStringArray(URLS, urls)
        return this
    }

    fun setCurrentItem(position: Int): PhotoGalleryBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun build() = PhotoGallery().apply {
        arguments = this@PhotoGalleryBuilder.arguments
    }

    /**
     * URLS and INDEX are internal so PhotoGallery reads its arguments with the same keys.
     */
    companion object {
        private val TAG = PhotoGallery::class.java
        internal val URLS = "${TAG.simpleName}URLS"
        internal val INDEX = "${TAG.simpleName}INDEX"
    }

}
