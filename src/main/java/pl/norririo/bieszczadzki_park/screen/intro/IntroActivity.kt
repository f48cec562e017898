package pl.norririo.bieszczadzki_park.screen.intro

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.extensions.executeOnAllChildViews
import amistad.framework.pl.core.extensions.putTitle
import amistad.framework.pl.core.extensions.toLowerCase
import amistad.framework.pl.core.permission.PermissionManager
import amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.defaultScreenImplementation.panorama.PanoramaData
import amistad.framework.pl.treespotframework.extensions.putCategoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putNothing
import amistad.framework.pl.treespotframework.extensions.putSlug
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.extensions.startWithCategoryType
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import amistad.framework.pl.treespotframework.repository.MultimediaContentRepository
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.ApplicationPreferences
import pl.norririo.bieszczadzki_park.base.BaseActivity
import pl.norririo.bieszczadzki_park.screen.ar.SelectRenderTypeActivity
import pl.norririo.bieszczadzki_park.screen.article.ArticleListActivity
import pl.norririo.bieszczadzki_park.screen.categories.CategoryListActivity
import pl.norririo.bieszczadzki_park.screen.encyclopedia.EncyclopediaListActivity
import pl.norririo.bieszczadzki_park.screen.general.AboutAppActivity
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.bieszczadzki_park.screen.panoramas.PanoramaListActivity
import pl.norririo.bieszczadzki_park.screen.settings.SettingsActivity
import pl.norririo.bieszczadzki_park.screen.trip.list.TripListActivity
import pl.norririo.bieszczadzki_park.screen.tutorial.TutorialActivity
import pl.norririo.bieszczadzki_park.screen.weather.WeatherActivity
import pl.norririo.framework.database.types.CategoryType
import pl.norririo.library.panorama_view.Marker
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.StatusListener
import amistad.framework.pl.treespot.R as TreespotR

@Generated(isImplementedInPlugin = false)
class IntroActivity : BaseActivity() {

    override val layoutId = R.layout.activity_intro

    override val inflater: CoreInflater by lazy {
        super.inflater.withSlidingPanel(R.layout.intro_sliding_panel, R.layout.intro_sliding_panel_content).apply {
            hasToolbar = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareArrowRotation(inflater.slidingPanelView)
        window.statusBarColor = ContextCompat.getColor(this, R.color.introStatusBarColor)
        setUpListeners()

        // Lower-cases every text view of the layout
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.let { rootView ->
            if (rootView is ViewGroup) {
                rootView.executeOnAllChildViews {
                    when(it) {
                        is TextView -> it.toLowerCase()
                    }
                }
            }
        }

        loadPanorama()
    }

    fun slideOutLeft(context: Context, view: View, delay: Long) {
        val wasAnimating = view.animation?.let { it.cancel(); true } ?: false
        if (wasAnimating || view.visibility == View.VISIBLE) {
            AnimationUtils.loadAnimation(context, R.anim.fast_slide_out_left).apply {
                if (delay > 0) startOffset = delay
                setAnimationListener(HideOnEndAnimationListener(view))
            }.also(view::startAnimation)
        }
    }

    private fun loadPanorama() {
        MultimediaContentRepository()
            .loadMultimedias()
            .subscribeBy(onError = { it.printStackTrace() }, onSuccess = { multimediaContents ->
                if (multimediaContents.isNotEmpty()) {
                    // Shows a randomly chosen panorama in the background
                    val index = (Math.random() * multimediaContents.size).toInt()
                    val position = multimediaContents[index]
                    MultimediaRepository()
                        .loadMultimedia(position.id)
                        .subscribeBy(onError = { it.printStackTrace() }) { multimedia ->
                            val imageUri = TreespotApplication.imageManager.getItemPictureUrl(multimedia.id, ImageSize.XXLARGE)
                            runOnUiThread {
                                findViewById<PanoramaView>(TreespotR.id.panorama).setImage(imageUri, object : StatusListener {
                                    override fun onSuccess() {
                                        val data = Gson().fromJson<PanoramaData>(position.content, PanoramaData::class.java)
                                        val markers = mutableListOf<Marker>()
                                        data.markers.forEach {
                                            markers.add(Marker(it.name, it.x, it.y))
                                        }
                                        runOnUiThread {
                                            slideOutLeft(this@IntroActivity, findViewById<ImageView>(TreespotR.id.bg_image), 1000)
                                            findViewById<PanoramaView>(TreespotR.id.panorama).setMarkers(data.northOffset.toFloat(), markers)
                                        }
                                    }

                                    override fun onError() {
                                    }
                                })

                            }
                        }
                }
            })
    }

    private fun setUpListeners() {
        findViewById<IntroButton>(TreespotR.id.intro_map).setOnClickListener {
            if (ApplicationPreferences().wasSegmentTutorialSeen) {
                startWithBundle(Bundle().putCategoryType(CategoryType.TRIP), GlobalMapActivity::class.java)
            }
            else{
                startWithDefaultAnimation(TutorialActivity::class.java)
            }
        }

        findViewById<IntroButton>(TreespotR.id.intro_place).setOnClickListener {
            startWithCategoryType(CategoryType.PLACE, CategoryListActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_trips).setOnClickListener {
            startWithBundle(Bundle().putCategoryId(-1)
                    .putCategoryType(CategoryType.TRIP),
                    TripListActivity::class.java)
        }

        findViewById<ImageButton>(TreespotR.id.intro_settings_button).setOnClickListener {
            startWithDefaultAnimation(SettingsActivity::class.java)
        }

        findViewById<ImageButton>(TreespotR.id.intro_info_button).setOnClickListener {
            startWithBundle(Bundle().putTitle(getString(R.string.about_application))
                    .putSlug(Constants.Slug.APP_INFO),
                    AboutAppActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_encyclopedia).setOnClickListener {
            startWithBundle(Bundle().putCategoryType(CategoryType.ARTICLE),
                    EncyclopediaListActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_models).setOnClickListener {
            startWithDefaultAnimation(SelectRenderTypeActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_qr).setOnClickListener {
            PermissionManager(this).cameraPermission.subscribeBy(onNext = {isEnabled ->
                if (isEnabled) {
                    IntentIntegrator(this)
                            .setBeepEnabled(false)
                            .initiateScan()
                } else {
                    Toast.makeText(this, getString(R.string.msg_require_camera), Toast.LENGTH_LONG).show()
                }
            })
        }

        findViewById<IntroButton>(TreespotR.id.intro_articles).setOnClickListener {
            startWithBundle(Bundle().putNothing(), ArticleListActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_panorama).setOnClickListener {
            startWithBundle(Bundle().putCategoryType(CategoryType.PLACE), PanoramaListActivity::class.java)
        }

        findViewById<IntroButton>(TreespotR.id.intro_weather).setOnClickListener {
            startWithDefaultAnimation(WeatherActivity::class.java)
        }

    }

    private fun prepareArrowRotation(slidingPanelView: FullScreenAwareSlidingPanel?) {
        slidingPanelView?.apply {
            addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View?, slideOffset: Float) {
                    rotateArrow(findViewById(TreespotR.id.intro_arrow), slideOffset)
                }

                override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {}
            })
        }
    }

    private fun rotateArrow(arrow: ImageView, slideOffset: Float) {
        arrow.rotation = slideOffset * 180
    }

}
