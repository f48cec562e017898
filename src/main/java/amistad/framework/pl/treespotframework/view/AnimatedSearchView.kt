/*
 * A FrameLayout that switches between a collapsed search icon and an expanded text field, swapping
 * animated vector drawables into the button and the bar image for each direction. A button click,
 * a long press on the field, and the field losing focus while expanded all go through animateView,
 * which flips the shared expanded flag. The caller's own listeners run after that toggle. The
 * expanded flag is saved in a Bundle and restored from it, so the view returns in the same state
 * after recreation.
 */
package amistad.framework.pl.treespotframework.view

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.extensions.hideKeyboard
import amistad.framework.pl.treespotframework.extensions.showKeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

class AnimatedSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True while the text field is shown; animateView picks its branch from this value and only
     * then inverts it.
     */
    private var expanded = false

    /**
     * Each drawable is built on first access and then reused for every later toggle in that
     * direction.
     */
    private val closeSearch: AnimatedVectorDrawableCompat? by lazy { AnimatedVectorDrawableCompat.create(context, R.drawable.anim_close_search) }
    private val closeBar: AnimatedVectorDrawableCompat? by lazy { AnimatedVectorDrawableCompat.create(context, R.drawable.anim_close_bar) }
    private val openSearch: AnimatedVectorDrawableCompat? by lazy { AnimatedVectorDrawableCompat.create(context, R.drawable.anim_open_search) }
    private val openBar: AnimatedVectorDrawableCompat? by lazy { AnimatedVectorDrawableCompat.create(context, R.drawable.anim_open_bar) }

    lateinit var searchButton: ImageView
    lateinit var editText: EditText
    private var customClickListener: View.OnClickListener? = null
    private var customOnLongClickListener: View.OnLongClickListener? = null

    private lateinit var interpolator: Interpolator

    init {
        // Inflating with this as the parent attaches the layout, so the findViewById calls below
        // resolve its children.
        FrameLayout.inflate(context, R.layout.search_view, this)
        this.isSaveEnabled = true
        searchButton = findViewById(R.id.search)
        editText = findViewById(R.id.text_searcher)
        interpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.linear_out_slow_in)

        // The view passed to the custom listener is this AnimatedSearchView, not the button.
        searchButton.setOnClickListener {
            animateView()
            customClickListener?.onClick(this)
        }

        // Collapses only when expanded, then forwards the event; returning true consumes the long
        // press.
        editText.setOnLongClickListener {
            if(expanded) {
                animateView()
                context.hideKeyboard(editText)
            }
            customOnLongClickListener?.onLongClick(this)
            true
        }

        // Expanding requests focus once its animation ends, which brings up the keyboard here;
        // losing focus collapses the view if it is still open.
        editText.setOnFocusChangeListener { view, hasFocus ->
            if(!hasFocus) {
                if(expanded) {
                    animateView()
                }
                context.hideKeyboard(editText)
            } else {
                context.showKeyboard()
            }
        }
    }

    /**
     * Collapsed case: closeSearch plays on the button, openBar plays on the bar and the field
     * fades in to alpha 1. When closeSearch ends, the field takes focus and the search layout
     * becomes clickable again.
     */
    fun animateView() {
        editText.isClickable = false
        if(!expanded) {
            searchButton.setImageDrawable(closeSearch)
            findViewById<ImageView>(R.id.search_bar).setImageDrawable(openBar)
            openBar?.start()
            closeSearch!!.start()
            editText.visibility = View.VISIBLE
            editText.animate().alpha(1.0f)
            closeSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    editText.requestFocus()
                    val searchLayout = findViewById<ConstraintLayout>(R.id.search_layout)
                    searchLayout.isClickable = true
                }
            })
        } else {
            searchButton.setImageDrawable(openSearch)
            findViewById<ImageView>(R.id.search_bar).setImageDrawable(closeBar)
            closeBar?.start()
            // The field fades out first and is set to GONE only when openSearch ends, so the fade
            // stays visible.
            editText.animate().alpha(0.0f)
            openSearch!!.start()
            openSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    editText.visibility = View.GONE
                    val searchLayout = findViewById<ConstraintLayout>(R.id.search_layout)
                    searchLayout.isClickable = true
                }
            })
        }
        // Inverted after both branches, so each branch above saw the state from before this call.
        expanded = !expanded
    }

    fun setCustomClickListener(clickListener: View.OnClickListener) {
        customClickListener = clickListener
    }

    fun setCustomOnLongClickListener(onLongClickListener: View.OnLongClickListener) {
        customOnLongClickListener = onLongClickListener
    }

    /**
     * Expects the Bundle written by onSaveInstanceState. The view animates only when the saved
     * flag differs from the current one; for example, saved true with current false runs the
     * expand animation.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        val expanded = bundle.getBoolean("expanded")
        val superState: Parcelable = bundle.getParcelable("superState")
        if(expanded != this.expanded) {
            animateView()
        }
        println("RESTORING STATE " + this.expanded)
        super.onRestoreInstanceState(superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Nests the base class state under its own key, so the superclass gets exactly that state
        // back on restore.
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putBoolean("expanded", this.expanded)
        return bundle
    }

}
