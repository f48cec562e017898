package pl.norririo.library.residingmenu

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

/**
 * A side menu that lies under the activity's content: opening it shrinks the content by the scale
 * value and moves it aside, so the menu of that side shows; a touch on the content closes it.
 * A horizontal swipe that starts within the scroll margin of a side opens that side's menu, unless
 * its direction is disabled, and a swipe back closes an open menu. Direction 0 is the left menu,
 * 1 the right one.
 */
class CustomResideMenu(context: Context, leftLayout: Int, rightLayout: Int) : FrameLayout(context) {

    private val background = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val contentFrame = FrameLayout(context)
    val leftMenuView: View? = inflateMenu(leftLayout, Gravity.START)
    val rightMenuView: View? = inflateMenu(rightLayout, Gravity.END)
    private var scaleValue = 0.5f
    private var scrollMargin = 0
    private val disabledDirections = mutableSetOf<Int>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /** The menu that the current gesture may open; -1 for none. */
    private var swipeDirection = -1
    /** Set once the current gesture has opened or closed a menu: the rest of it is not the content's. */
    private var swipeTaken = false
    private var openedDirection = 0

    var isOpened = false
        private set

    init {
        addView(background, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(contentFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun inflateMenu(layout: Int, gravity: Int): View? {
        if (layout == -1) return null
        return LayoutInflater.from(context).inflate(layout, this, false).also {
            it.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity))
        }
    }

    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    /** How far from its side of the screen a swipe that opens a menu may start; 0 leaves swipes to the content. */
    fun setScrollMargin(scrollMargin: Int) {
        this.scrollMargin = scrollMargin
    }

    fun setMenuBackground(drawableRes: Int) {
        background.setImageResource(drawableRes)
    }

    fun setSwipeDirectionDisable(direction: Int) {
        disabledDirections.add(direction)
    }

    /** Puts the activity's content inside this view, which takes its place in the window. */
    fun attachToActivity(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeView(content)
        contentFrame.addView(content)
        // The window's background goes with the content, so the menu's background shows only around it.
        contentFrame.background = decor.background
        decor.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun openMenu(direction: Int) {
        val menu = (if (direction == 0) leftMenuView else rightMenuView) ?: return
        menu.visibility = View.VISIBLE
        openedDirection = direction
        val shift = width * (1 - scaleValue / 2)
        contentFrame.animate().scaleX(scaleValue).scaleY(scaleValue)
                .translationX(if (direction == 0) shift else -shift).start()
        isOpened = true
    }

    fun closeMenu() {
        contentFrame.animate().scaleX(1f).scaleY(1f).translationX(0f)
                .withEndAction { leftMenuView?.visibility = View.GONE; rightMenuView?.visibility = View.GONE }
                .start()
        isOpened = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            swipeTaken = false
            swipeDirection = when {
                isOpened -> -1
                downX <= scrollMargin && leftMenuView != null && 0 !in disabledDirections -> 0
                downX >= width - scrollMargin && rightMenuView != null && 1 !in disabledDirections -> 1
                else -> -1
            }
        }
        if (swipeTaken) return true
        if (ev.action == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)) {
            // the left menu opens with a swipe to the right and closes with one to the left
            val towardsRight = ev.x > downX
            val opensMenu = !isOpened && swipeDirection != -1 && towardsRight == (swipeDirection == 0)
            val closesMenu = isOpened && towardsRight == (openedDirection == 1)
            if (opensMenu || closesMenu) {
                if (opensMenu) openMenu(swipeDirection) else closeMenu()
                swipeTaken = true
                super.dispatchTouchEvent(MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL })
                return true
            }
        }
        if (isOpened && ev.action == MotionEvent.ACTION_DOWN) {
            val bounds = Rect()
            contentFrame.getHitRect(bounds)
            if (bounds.contains(ev.x.toInt(), ev.y.toInt()) && ev.x > scrollMargin) {
                closeMenu()
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
