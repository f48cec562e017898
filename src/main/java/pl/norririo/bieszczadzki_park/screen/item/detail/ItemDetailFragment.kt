package pl.norririo.bieszczadzki_park.screen.item.detail

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.extensions.formatToString
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import amistad.framework.pl.treespotframework.entities.Item
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.position
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.putMultimedia
import amistad.framework.pl.treespotframework.extensions.putNavigationPoints
import amistad.framework.pl.treespotframework.extensions.startGoogleMapNavigation
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.extensions.startWithDefaultAnimation
import amistad.framework.pl.treespotframework.state.ScreenModel
import amistad.framework.pl.treespotframework.treespotConnections.CategoryTypeConnectionProvider

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.bieszczadzki_park.ApplicationSettings
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.ar.SelectRenderTypeActivity
import pl.norririo.bieszczadzki_park.screen.gallery.GalleryActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemDetailViewModel
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.bieszczadzki_park.screen.map.detail_navigation.NavigationMapActivity
import pl.norririo.bieszczadzki_park.screen.panoramas.detail.PanoramaActivity
import pl.norririo.framework.database.types.CategoryType
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.photopager.PagerBuilder

@Generated(isImplementedInPlugin = false)
class ItemDetailFragment : AbstractItemDetailFragment() {
    override val viewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java)
    }

    override val itemEmitter: Observable<out ScreenModel<Item>> by lazy {
        viewModel.itemEmitter
    }

    override val layoutId: Int
        get() = R.layout.fragment_place_detail

    override val pagerBuilder = PagerBuilder()
        .setScrollable(true, 5000)
        .setLayoutRes(R.layout.photo_pager_foreground)
        .setCounterId(R.id.photos_size)

    override val pagerClick: (multimediaList: List<Multimedia>, position: Int) -> Unit = { multimediaList, position ->
        val bundle = Bundle()
        val ids = multimediaList.filter { it.isPhoto() }.map { it.id }.toIntArray()
        bundle.putInt(GalleryActivity.POSITION, position)
        bundle.putIntArray(GalleryActivity.IDS, ids)
        context!!.startWithBundle(bundle, GalleryActivity::class.java)
    }

    override val mapInfoItemDrawableId: Int
        get() = R.drawable.contact_place

    override val phoneInfoItemDrawableId: Int
        get() = R.drawable.phone_icon

    override val websiteInfoItemDrawableId: Int
        get() = R.drawable.www_icon

    override val emailInfoItemDrawableId: Int
        get() = R.drawable.email_icon

    override val mapInfoItemCreator: (Item) -> InfoItem = { item ->
        val position = item.position
        val text = position?.formatToString() ?: ""
        val isActive = position != null
        val action: (Any?) -> Unit = {
            if (it is Item) {
                val bundle = Bundle()
                    .putCategoryType(CategoryType.PLACE)
                    .putItemId(it.id)
                context?.startWithBundle(bundle, GlobalMapActivity::class.java)
            }
        }
        InfoItem(mapInfoItemDrawableId, R.string.map, text, isActive, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeItem()
    }

    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        view!!.findViewById<VerticalInfoPager>(amistad.framework.pl.treespot.R.id.item_info_pager).setItemLayout(R.layout.row_info_pager)
        view!!.findViewById<VerticalInfoPager>(amistad.framework.pl.treespot.R.id.item_info_pager).setLineColor(R.color.gray)
    }

    override fun getInfoPagerItems(item: Item): List<InfoItem> {
        val items = super.getInfoPagerItems(item).toMutableList()
        val position = item.position

        val googleMapsTitle = getString(R.string.navigate_by_google_maps)
        val isGoogleMapsActive = position != null

        val googleMapsAction: (Any?) -> Disposable = {
            getLastUserLocation().subscribeBy(
                onError = { it.printStackTrace() },
                onNext = { currentPosition ->
                    position?.let { context?.startGoogleMapNavigation(currentPosition.position, it) }
                }
            )
        }
        items.add(
            InfoItem(R.drawable.map_navigation_icon_3, R.string.navigate, googleMapsTitle, isGoogleMapsActive, googleMapsAction)
        )

        val routerTitle = getString(R.string.navigate_by_router)
        val isRouterActive = position != null

        val routerAction: (Any?) -> Unit = { place ->
            if (place is AbstractSimpleItem) {
                getLastUserLocation().subscribeBy(
                    onError = { throw it },
                    onNext = { userPosition ->
                        val bundle = Bundle()
                        bundle.putCategoryType(CategoryType.TRIP)
                        bundle.putNavigationPoints(userPosition.position to (place.position ?: LatLng(0.0, 0.0)))
                        context!!.startWithBundle(bundle, NavigationMapActivity::class.java)
                    }
                )
            }

        }
        items.add(
            InfoItem(R.drawable.map_navigation_icon_2, R.string.navigate, routerTitle, isRouterActive, routerAction)
        )

        if(item.id == ApplicationSettings.cerkiewDetailId || item.id == ApplicationSettings.dworekDetailId) {
            val model3dTitle = getString(R.string.msg_item_has_3d_model)
            val model3dAction: (Any?) -> Unit = { place ->
                context!!.startWithDefaultAnimation(SelectRenderTypeActivity::class.java)
            }
            items.add(
                InfoItem(R.drawable.model_pager_ic, R.string.see, model3dTitle, true, model3dAction)
            )
        }


        for (it in item.multimediaList) {
            if (it.isPanorama) {
                val panoramaTitle = getString(R.string.msg_item_has_panorama)
                val isPanoramaActive = position != null

                val panoramaAction: (Any?) -> Unit = { place ->
                    val bundle = Bundle()
                    bundle.putMultimedia(it)
                    bundle.putBoolean(PanoramaActivity.SHOW_DETAIL, false)
                    context!!.startWithBundle(bundle, PanoramaActivity::class.java)
                }
                items.add(
                    InfoItem(R.drawable.panorama_icon, R.string.see, panoramaTitle, isPanoramaActive, panoramaAction)
                )
                break
            }
        }
        return items
    }



    override fun onItemLoaded(item: Item) {
        CategoryTypeConnectionProvider.getConnectedItems(item.categoryType)
    }
}
