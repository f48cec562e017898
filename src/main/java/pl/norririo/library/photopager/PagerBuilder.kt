/*
 * Gathers photo pager options into one Bundle through chained setters that each return the same
 * builder, then build() assigns that Bundle to a new PhotoPager's arguments. Setters may be called
 * in any order, and calling one twice overwrites the earlier value under its key. The pager must
 * read its options with the same key constants from the companion object.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.widget.ImageView

@Suppress("unused", "MemberVisibilityCanBePrivate")
class PagerBuilder {
    /**
     * Every setter writes into this one Bundle, which build() later hands over whole.
     */
    private val arguments: Bundle = Bundle()

    /**
     * URLs and resource ids go under separate keys, so calling one overload does not clear what
     * the other stored.
     */
    fun load(urls: Array<String>): PagerBuilder {
        arguments.putStringArray(IDS, urls)
        return this
    }

    fun load(res: IntArray): PagerBuilder {
        arguments.putIntArray(RES, res)
        return this
    }

    fun setLayoutRes(
        layoutRes: Int
    ): PagerBuilder {
        arguments.putInt(LAYOUT_RES, layoutRes)
        return this
    }

    /**
     * Lets the pager change photos automatically in given time intervals
     * @param scrollable scrollable or not
     * @param interval time interval between each change of the photo
     *
     */
    fun setScrollable(scrollable: Boolean, interval: Long): PagerBuilder {
        // One call stores both the flag and the interval, so the interval is saved even when
        // scrollable is false.
        arguments.putBoolean(
            SCROLLABLE,
            scrollable
        )
        arguments.putLong(
            INTERVAL,
            interval
        )
        return this
    }

    fun setParallaxDisabled(parallaxDisabled: Boolean): PagerBuilder {
        arguments.putBoolean(
            PARALLAX_DISABLED,
            parallaxDisabled
        )
        return this
    }

    fun setZoomEnabled(zoomEnabled: Boolean): PagerBuilder {
        arguments.putBoolean(
            ZOOM_ENABLED,
            zoomEnabled
        )
        return this
    }


    fun setScaleType(scaleType: ImageView.ScaleType): PagerBuilder {
        // ImageView.ScaleType is an enum, and enums are Serializable, which is why putSerializable
        // can store it.
        arguments.putSerializable(SCALE_TYPE, scaleType)
        return this
    }

    /**
     * Starts showing from given index
     */
    fun setCurrentItem(position: Int): PagerBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    /**
     * Sets the view used to show the position counter.
     * @param counterId View Id used to show the counter
     *
     */
    fun setCounterId(counterId: Int): PagerBuilder {
        arguments.putInt(COUNTER_ID, counterId)
        return this
    }

    /**
     * Defines parallax duration.
     * @param duration parallax duration
     *
     */
    fun setParallaxDuration(duration: Long): PagerBuilder {
        arguments.putLong(
            PARALLAX_DURATION,
            duration
        )
        return this
    }

    /**
     * Sets the placeholder image
     */
    fun setPlaceholder(placeholder: Int): PagerBuilder {
        arguments.putInt(
            PLACEHOLDER,
            placeholder
        )
        return this
    }

    fun build(): PhotoPager {
        val photoPager = PhotoPager()
        // The pager gets the builder's Bundle, holding only the options that were set.
        photoPager.arguments = arguments
        return photoPager
    }

    companion object {
        /**
         * Each key is the pager's simple class name plus a suffix; with "PhotoPager" as that name,
         * IDS is "PhotoPagerIDS".
         */
        private val TAG = PhotoPager::class.java.simpleName
        val IDS: String = "${TAG}IDS"
        val RES: String = "${TAG}RES"
        val LAYOUT_RES: String = "${TAG}LAYOUT_RES"
        val COUNTER_ID: String = "${TAG}COUNTER_ID"
        val PLACEHOLDER: String = "${TAG}PLACEHOLDER"
        val SCROLLABLE: String = "${TAG}SCROLLABLE"
        val ZOOM_ENABLED: String = "${TAG}ZOOM_ENABLED"
        val INTERVAL: String = "${TAG}INTERVAL"
        val INDEX: String = "${TAG}INDEX"
        val SCALE_TYPE: String = "${TAG}SCALE_TYPE"
        val PARALLAX_DURATION: String = "${TAG}PARALLAX_DURATION"
        val PARALLAX_DISABLED: String = "${TAG}PARALLAX_DISABLED"
    }
}
