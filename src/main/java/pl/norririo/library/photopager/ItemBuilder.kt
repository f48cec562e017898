/*
 * Gathers pager settings into one Bundle through chained setters that each return the builder: the
 * scroll flag with its interval, a layout resource, a start position and a counter view id. build
 * attaches that Bundle as the arguments of a new ItemPager, and any setting left unset is simply
 * absent from it.
 */
package pl.norririo.library.photopager

import android.os.Bundle

class ItemBuilder {
    private val arguments = Bundle()

    /**
     * The flag and its interval are always written together.
     */
    fun setScrollable(scrollable: Boolean, interval: Long): ItemBuilder {
        arguments.putBoolean(SCROLLABLE, scrollable)
        arguments.putLong(INTERVAL, interval)
        return this
    }

    fun setLayoutRes(layoutRes: Int): ItemBuilder {
        arguments.putInt(LAYOUT_RES, layoutRes)
        return this
    }

    fun setCurrentItem(position: Int): ItemBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun setCounterId(counterId: Int): ItemBuilder {
        arguments.putInt(COUNTER_ID, counterId)
        return this
    }

    fun build() = ItemPager().apply {
        arguments = this@ItemBuilder.arguments
    }

    /**
     * Keys are public and prefixed with PhotoPager's simple name, so ItemPager can read its
     * arguments with them.
     */
    companion object {
        private val TAG = PhotoPager::class.simpleName
        val LAYOUT_RES = "$TAG" + "LAYOUT_RES"
        val COUNTER_ID = "$TAG" + "COUNTER_ID"
        val SCROLLABLE = "$TAG" + "SCROLLABLE"
        val INTERVAL = "$TAG" + "INTERVAL"
        val INDEX = "$TAG" + "INDEX"
    }

}
