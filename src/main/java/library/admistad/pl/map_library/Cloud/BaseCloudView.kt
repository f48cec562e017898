package library.admistad.pl.map_library.Cloud

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A cloud in the container: one view per item, stacked, with its bottom centre on the map point.
 * It fades in over [duration] milliseconds.
 */
abstract class BaseCloudView<T>(private val container: FrameLayout) : AbsCloudView<T>() {
    protected val inflater: LayoutInflater = LayoutInflater.from(container.context)

    abstract val duration: Long

    abstract fun prepareView(item: T): View

    fun showView(x: Int, y: Int): Cloud<T> {
        val cloudView = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
        val cloud = object : Cloud<T> {
            private var removed = false

            override fun isRemoved() = removed

            override fun updatePosition(x: Int, y: Int) {
                cloudView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                cloudView.translationX = x - cloudView.measuredWidth / 2f
                cloudView.translationY = y - cloudView.measuredHeight.toFloat()
            }

            override fun remove() {
                removed = true
                container.removeView(cloudView)
            }
        }
        cloudItems.forEach { item ->
            cloudView.addView(prepareView(item).apply {
                setOnClickListener { itemSelectedListener?.onItemSelected(cloud, item) }
            })
        }
        container.addView(cloudView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        cloud.updatePosition(x, y)
        cloudView.alpha = 0f
        cloudView.animate().alpha(1f).duration = duration
        return cloud
    }
}
