/*
 * Shows a set of images in a pager built on ItemPager, taking them either as URL strings loaded
 * through Glide or as drawable resource ids. If there is exactly one image and parallax is not
 * disabled, it shows that image as an animated KenBurnsView instead. onCreate reads the
 * configuration from saved state when there is any, and otherwise from the arguments under the
 * PagerBuilder keys; onSaveInstanceState writes it back under the SAVED_ keys. handleViews runs
 * preparePagerLayout, which records photosSize and toggles the placeholder and counter views, and
 * then picks a display path. load swaps the source at runtime and defers the rebuild until the
 * view is ready.
 */
package pl.norririo.library.photopager

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import com.bumptech.glide.Glide

import pl.norririo.library.photopager.PagerBuilder.Companion.IDS
import pl.norririo.library.photopager.PagerBuilder.Companion.PARALLAX_DISABLED
import pl.norririo.library.photopager.PagerBuilder.Companion.PARALLAX_DURATION
import pl.norririo.library.photopager.PagerBuilder.Companion.PLACEHOLDER
import pl.norririo.library.photopager.PagerBuilder.Companion.RES
import pl.norririo.library.photopager.PagerBuilder.Companion.SCALE_TYPE
import pl.norririo.library.photopager.PagerBuilder.Companion.ZOOM_ENABLED
import pl.norririo.library.photopager.parallax_library.KenBurnsView
import pl.norririo.library.photopager.parallax_library.RandomTransitionGenerator

class PhotoPager: ItemPager() {

    companion object {

        private val TAG = PhotoPager::class.java.simpleName

        /**
         * Each key is the class's simple name plus a suffix, for example "PhotoPagerSAVED_IDS".
         */
        private val SAVED_IDS = "${TAG}SAVED_IDS"
        private val SAVED_RES = "${TAG}SAVED_RES"
        private val SAVED_SCALE_TYPE = "${TAG}SAVED_SCALE_TYPE"
        private val SAVED_PLACEHOLDER = "${TAG}SAVED_PLACEHOLDER"
        private val SAVED_ZOOM_ENABLED = "${TAG}SAVED_ZOOM_ENABLED"
        private val SAVED_PARALLAX_DURATION = "${TAG}SAVED_PARALLAX_DURATION"
        private val SAVED_PARALLAX_DISABLED = "${TAG}SAVED_PARALLAX_DISABLED"
    }

    /**
     * Null means no URLs were given, while an empty res array means no resource ids were given.
     */
    private var urls: Array<String>? = null

    private var res: IntArray = intArrayOf()

    private var scaleType = ImageView.ScaleType.CENTER_CROP

    /**
     * Null means no placeholder, so the no_photo view keeps its layout image and page fragments
     * get no placeholder.
     */
    private var placeHolderRes: Int? = null

    private var photosSize: Int = 0

    private var zoomEnabled: Boolean = false

    /**
     * Time span passed to RandomTransitionGenerator for the single-image animation; 10000L is used
     * when nothing overrides it.
     */
    private var parallaxDuration: Long = 10000L

    private var parallaxDisabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, so sources set through load survive
        // recreation.
        if (savedInstanceState != null) {
            urls = savedInstanceState.getStringArray(SAVED_IDS)
            // The non-null assertion holds because onSaveInstanceState always writes res, which is
            // never null.
            res = savedInstanceState.getIntArray(SAVED_RES)!!
            // The placeholder is written only when set, so this check tells an absent placeholder
            // apart from a stored value.
            if (savedInstanceState.containsKey(SAVED_PLACEHOLDER)) {
                placeHolderRes = savedInstanceState.getInt(SAVED_PLACEHOLDER)
            }
            scaleType = savedInstanceState.getSerializable(SAVED_SCALE_TYPE) as ImageView.ScaleType
            zoomEnabled = savedInstanceState.getBoolean(SAVED_ZOOM_ENABLED)
            parallaxDuration = savedInstanceState.getLong(SAVED_PARALLAX_DURATION)
            parallaxDisabled = savedInstanceState.getBoolean(SAVED_PARALLAX_DISABLED)

        } else {

            // Each key is checked separately, so a missing key leaves that field at its default.
            if (arguments?.containsKey(IDS) == true) {
                this.urls = arguments?.getStringArray(IDS)
            }

            if (arguments?.containsKey(RES) == true) {
                this.res = arguments?.getIntArray(RES) ?: intArrayOf()
            }

            if (arguments?.containsKey(PLACEHOLDER) == true) {
                this.placeHolderRes = arguments?.getInt(PLACEHOLDER)
            }

            if (arguments?.containsKey(SCALE_TYPE) == true) {
                // The value is cast to a nullable ScaleType, so a stored null falls back to
                // CENTER_CROP.
                this.scaleType = arguments?.getSerializable(SCALE_TYPE) as ImageView.ScaleType? ?: ImageView.ScaleType.CENTER_CROP
            }

            if (arguments?.containsKey(ZOOM_ENABLED) == true) {
                this.zoomEnabled = arguments?.getBoolean(ZOOM_ENABLED)?:false
            }

            if (arguments?.containsKey(PARALLAX_DURATION) == true) {
                this.parallaxDuration = arguments?.getLong(PARALLAX_DURATION)?:10000L
            }

            if (arguments?.containsKey(PARALLAX_DISABLED) == true) {
                this.parallaxDisabled = arguments?.getBoolean(PARALLAX_DISABLED)?:false
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout must contain the no_photo and parallax_image ids that the methods below look
        // up.
        return inflater.inflate(R.layout.photo_pager, container, false)
    }

    override fun handleViews() {
        super.handleViews()

        placeHolderRes?.let {
            val noPhotoView = view!!.findViewById<ImageView>(R.id.no_photo)
            noPhotoView.setImageResource(it)
        }

        // photosSize, which both adapters return from getCount, is set here. URLs come before
        // resource ids, as below.
        preparePagerLayout(urls?.size?.takeIf { it > 0 } ?: res.size)
        // Example of the branch order: with 1 URL and parallax on, the single animated image is
        // shown. With 3 URLs, the pager is built. With null URLs and 1 resource id, the single
        // animated image is used again. If both sources are empty, only the layout step runs and
        // no_photo stays visible.
        if(urls?.size==1 && !parallaxDisabled) prepareOnePhotoParallax(urls!!)
        else if (!urls.isNullOrEmpty()) preparePager(urls)
        else if(res.size==1 && !parallaxDisabled) prepareOnePhotoParallax(res)
        else if(res.isNotEmpty()) preparePager(res)
    }

    /**
     * Only the first id is used, and a click is reported as position 0, as a page click would be.
     */
    private fun prepareOnePhotoParallax(res:IntArray){
        prepareParallaxTransition()
        view!!.findViewById<KenBurnsView>(R.id.parallax_image).setImageResource(res[0])
        view!!.findViewById<KenBurnsView>(R.id.parallax_image).setOnClickListener {
            onItemClick?.invoke(0)
        }
    }

    private fun prepareOnePhotoParallax(urls: Array<String>){
        prepareParallaxTransition()
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(urls[0])
                .into(view!!.findViewById<KenBurnsView>(R.id.parallax_image))
        view!!.findViewById<KenBurnsView>(R.id.parallax_image).setOnClickListener {
            onItemClick?.invoke(0)
        }
    }

    private fun prepareParallaxTransition(){
        // A new generator is built on each call, so a changed parallaxDuration takes effect the
        // next time this runs.
        val generator = RandomTransitionGenerator(parallaxDuration, AccelerateDecelerateInterpolator())
        view!!.findViewById<KenBurnsView>(R.id.parallax_image).setTransitionGenerator(generator)
    }

    private fun preparePager(urls: Array<String>?) {
        // The page fragments are nested under childFragmentManager, so their state follows this
        // fragment's.
        adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // A null urls array yields an empty URL for the page.
                val url = urls?.get(position) ?: ""

                val imageFragment = ImageFragment.newInstance(position, url, scaleType, zoomEnabled)

                // The click listener is attached at ON_START because by then the page fragment's
                // view exists; each restart sets it again.
                imageFragment.lifecycle.addObserver(object: LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onCreated() {
                        imageFragment.view!!.setOnClickListener {
                            onItemClick?.invoke(position)
                        }
                    }
                })

                placeHolderRes?.let {
                    imageFragment.setPlaceholder(it)
                }

                return imageFragment
            }

            override fun getCount(): Int {
                return photosSize
            }
        }

        // The listener and scroller are set up after the adapter is assigned, using the URL count
        // or 0.
        preparePagerListener(urls?.size?:0)
        prepareScroller()
    }

    private fun preparePager(res: IntArray?) {
        adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // A null array yields resource id 0 for the page.
                val resId = res?.get(position) ?: 0

                val imageFragment = ImageFragment.newInstance(position, resId, scaleType, zoomEnabled)

                imageFragment.lifecycle.addObserver(object: LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onCreated() {
                        imageFragment.view!!.setOnClickListener {
                            onItemClick?.invoke(position)
                        }
                    }
                })

                placeHolderRes?.let {
                    imageFragment.setPlaceholder(it)
                }

                return imageFragment
            }

            override fun getCount(): Int {
                return photosSize
            }
        }

        preparePagerListener(res?.size?:0)
        prepareScroller()
    }

    override fun preparePagerLayout(size: Int) {
        super.preparePagerLayout(size)
        photosSize = size
        // With no photos, the no_photo view is shown and the parallax view is hidden, so only the
        // placeholder remains.
        if (size == 0) {
            val noPhotoView = view!!.findViewById<ImageView>(R.id.no_photo)
            noPhotoView.visibility = View.VISIBLE
            val parallax = view!!.findViewById<KenBurnsView>(R.id.parallax_image)
            parallax.visibility = View.GONE
        } else {
            val noPhotoView = view!!.findViewById<ImageView>(R.id.no_photo)
            noPhotoView.visibility = View.GONE
        }

        // A single photo needs no position counter, so the counter is hidden along with no_photo.
        if (photosSize == 1) {
            val noPhotoView = view!!.findViewById<ImageView>(R.id.no_photo)
            noPhotoView.visibility = View.GONE
            counterView?.visibility = View.GONE
        }
    }

    fun load(urls: Array<String>?) {
        this.urls = urls
        // The current index is reset when the new list is shorter, for example index 5 with 3 URLs
        // becomes 0.
        if ((urls?.size ?: 0) < index) index = 0
        // The pager is always rebuilt here, even for one URL; the single-image parallax path is
        // chosen only in handleViews.
        postOnViewReady(object : OnRunnable {
            override fun run() {
                preparePagerLayout(urls?.size ?: 0)
                preparePager(urls)
            }
        })
    }

    fun load(res: IntArray?) {
        // A null argument is stored as an empty array, which matches the non-null field type.
        this.res = res ?: intArrayOf()
        if ((res?.size ?: 0) < index) index = 0
        postOnViewReady(object : OnRunnable {
            override fun run() {
                preparePagerLayout(res?.size ?: 0)
                preparePager(res)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // urls may be null here, and onCreate then restores null.
        outState.putStringArray(SAVED_IDS, urls)
        outState.putIntArray(SAVED_RES, res)
        placeHolderRes?.let {
            outState.putInt(SAVED_PLACEHOLDER, it)
        }
        outState.putSerializable(SAVED_SCALE_TYPE, scaleType)
        outState.putBoolean(SAVED_ZOOM_ENABLED, zoomEnabled)
        outState.putLong(SAVED_PARALLAX_DURATION, parallaxDuration)
        outState.putBoolean(SAVED_PARALLAX_DISABLED, parallaxDisabled)
    }

}
