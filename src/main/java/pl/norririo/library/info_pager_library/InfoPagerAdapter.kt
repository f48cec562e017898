/*
 * Supplies ViewPager pages, one per item it is given, each inflated from layoutRes. A page shows
 * the item's text and an action label read from its string resource. Tapping the action flashes
 * the page and calls the item's onActionClick with the shared item object. Pages are added to the
 * container when created and removed when destroyed. The page view itself serves as the key object
 * the pager matches.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView

class InfoPagerAdapter(private val context: Context, private val item: Any?, private val items: List<InfoItem>, @LayoutRes private val layoutRes: Int) :
        PagerAdapter() {

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any) {
        container?.removeView(`object` as View?)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Throws RuntimeException if the layout lacks R.id.info or R.id.action.
     */
    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val contentView = LayoutInflater.from(context).inflate(layoutRes, container, false)
        val infoTextView = contentView.findViewById<TextView>(R.id.info)
                ?: throw RuntimeException("You must add view with id R.id.info")
        val actionTextView = contentView.findViewById<TextView>(R.id.action)
                ?: throw RuntimeException("You must add view with id R.id.action")
        infoTextView.text = items[position].text
        // The info text comes from the text field, while the action label is resolved from
        // textRes.
        actionTextView.text = context.getString(items[position].textRes)
        actionTextView.setOnClickListener({
            val animation = AlphaAnimation(0.3f, 1.0f)
            animation.duration = 500
            contentView.startAnimation(animation)
            // position is fixed per page, so each page calls back its own item.
            items[position].onActionClick(item)
        })
        container?.addView(contentView)
        return contentView
    }
}
