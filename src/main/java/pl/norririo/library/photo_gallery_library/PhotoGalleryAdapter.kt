/*
 * Feeds the pager one ImageFragment per URL, built fresh from the URL at each position, and
 * reports the array length as the page count.
 */
package pl.norririo.library.photo_gallery_library

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class PhotoGalleryAdapter(fragmentManager: FragmentManager, private val urls: Array<String>) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int) = ImageFragment.newInstance(urls[position])
    override fun getCount() = urls.size
}
