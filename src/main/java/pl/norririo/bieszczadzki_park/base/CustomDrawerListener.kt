package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.extensions.executeOnAllChildViews
import amistad.framework.pl.core.extensions.toLowerCase
import amistad.framework.pl.core.permission.PermissionManager
import amistad.framework.pl.treespot.R
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.extensions.putCategoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putNothing
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.extensions.startWithCategoryType
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation
import amistad.framework.pl.treespotframework.navigationDrawer.NavigationDrawerListener
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.bieszczadzki_park.screen.ar.SelectRenderTypeActivity
import pl.norririo.bieszczadzki_park.screen.article.ArticleListActivity
import pl.norririo.bieszczadzki_park.screen.categories.CategoryListActivity
import pl.norririo.bieszczadzki_park.screen.encyclopedia.EncyclopediaListActivity
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.bieszczadzki_park.screen.panoramas.PanoramaListActivity
import pl.norririo.bieszczadzki_park.screen.settings.SettingsActivity
import pl.norririo.bieszczadzki_park.screen.trip.list.TripListActivity
import pl.norririo.bieszczadzki_park.screen.weather.WeatherActivity
import pl.norririo.framework.database.types.CategoryType

@Generated(isImplementedInPlugin = false)
class CustomDrawerListener(activity: AppCompatActivity) : NavigationDrawerListener(activity, TreespotApplication.settings.introActivityClass) {

    override val onTripClick: () -> Unit = { activity.startWithBundle(Bundle().putCategoryType(CategoryType.TRIP).putCategoryId(-1), TripListActivity::class.java) }
    override val onPlaceClick: () -> Unit = { activity.startWithCategoryType(CategoryType.PLACE, CategoryListActivity::class.java) }
    override val onMapClick: () -> Unit = { activity.startWithBundle(Bundle().putCategoryType(CategoryType.TRIP), GlobalMapActivity::class.java) }
    override val onSettingsClick: () -> Unit = { activity.startWithDefaultAnimation(SettingsActivity::class.java) }

    override fun initCustomViews(activityView: View) {
        super.initCustomViews(activityView)
        (activityView as? ViewGroup)?.executeOnAllChildViews {
            if (it is TextView) it.toLowerCase()
        }

        activityView.findViewById<LinearLayout>(R.id.drawer_weather).setOnClickListener {
            clearStackStartIntro()
            activity.startWithDefaultAnimation(WeatherActivity::class.java)
        }

        activityView.findViewById<MenuButton>(R.id.drawer_encyclopedia).setOnClickListener {
            clearStackStartIntro()
            activity.startWithBundle(Bundle().putCategoryType(CategoryType.ARTICLE).putCategoryId(-1), EncyclopediaListActivity::class.java)
        }

        activityView.findViewById<MenuButton>(R.id.drawer_models).setOnClickListener {
            activity.startWithDefaultAnimation(SelectRenderTypeActivity::class.java)
        }

        activityView.findViewById<MenuButton>(R.id.drawer_qr).setOnClickListener {
            PermissionManager(activity).cameraPermission.subscribeBy { granted ->
                if (granted) {
                    IntentIntegrator(activity).setBeepEnabled(false).initiateScan()
                } else {
                    Toast.makeText(activity, activity.getString(pl.norririo.bieszczadzki_park.R.string.msg_require_camera), Toast.LENGTH_LONG).show()
                }
            }
        }

        activityView.findViewById<MenuButton>(R.id.drawer_articles).setOnClickListener {
            clearStackStartIntro()
            activity.startWithBundle(Bundle().putNothing(), ArticleListActivity::class.java)
        }

        activityView.findViewById<MenuButton>(R.id.drawer_panorama).setOnClickListener {
            clearStackStartIntro()
            activity.startWithBundle(Bundle().putCategoryType(CategoryType.PLACE), PanoramaListActivity::class.java)
        }
    }
}
