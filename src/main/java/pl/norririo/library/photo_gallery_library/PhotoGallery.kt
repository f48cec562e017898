/*
 * Hosts an ExtendedViewPager with one ImageFragment per URL, read from the arguments that
 * PhotoGalleryBuilder writes. The start page comes from saved state when there is any, otherwise
 * from the builder's index clamped to the last page. onSaveInstanceState writes the page shown
 * back under SAVED_INDEX, so the next onViewCreated reopens the same page.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PhotoGallery : Fragment() {

    private var adapter: PhotoGalleryAdapter? = null
    private var index = 0
    private val SAVED_INDEX = "${PhotoGallery::class.java.simpleName}SAVED_INDEX"

    private var urls = arrayOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.photo_gallery_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(arguments) {
            urls = this?.getStringArray(PhotoGalleryBuilder.URLS) ?: arrayOf()
            // The saved index is used as is, while only the builder's index goes through
            // validateCurrentPosition.
            index = if (savedInstanceState != null)
                savedInstanceState.getInt(SAVED_INDEX)
            else
                validateCurrentPosition(this?.getInt(PhotoGalleryBuilder.INDEX) ?: 0)
        }
        // childFragmentManager makes the page fragments children of this fragment.
        adapter = PhotoGalleryAdapter(childFragmentManager, urls)
        view.findViewById<ExtendedViewPager>(R.id.view_pager).apply {
            adapter = this@PhotoGallery.adapter
            currentItem = index
        }
    }

    /**
     * Clamps only from above: with 3 URLs, 7 becomes 2 and 1 stays 1; a negative value passes
     * unchanged, and an empty array gives -1.
     */
    private fun validateCurrentPosition(position: Int) = if (position > urls.size - 1) urls.size - 1 else position

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The pager's own currentItem is saved, not `index`, so swipes survive; without a view,
        // `index` is saved.
        outState.putInt(SAVED_INDEX, view?.findViewById<ExtendedViewPager>(R.id.view_pager)?.currentItem ?: index)
    }
}
