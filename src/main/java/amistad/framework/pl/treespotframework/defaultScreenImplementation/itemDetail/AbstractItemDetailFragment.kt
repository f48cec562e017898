/*
 * Shows the details of one Item. On first creation it asks the view model to load the item by id,
 * and observeItem subscribes to itemEmitter on the main thread. Each Success model fills the info
 * pager, the description web view, the bound text views and the photo pager, then starts a
 * location stream that keeps rebinding the distance from the user. Subclasses change layout ids,
 * info item creators and click handlers by overriding open members. Both subscriptions are added
 * to compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemDetail

import amistad.framework.pl.core.constants.CoreConstants
import amistad.framework.pl.core.extensions.loadDataWithoutHorizontalScroll
import amistad.framework.pl.core.extensions.openBrowser
import amistad.framework.pl.core.extensions.openDialer
import amistad.framework.pl.core.extensions.openEmail
import amistad.framework.pl.core.extensions.toMilis
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemDetailViewModel
import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.entities.Item
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.extensions.isTheSame
import amistad.framework.pl.treespotframework.extensions.toDefaultString
import amistad.framework.pl.treespotframework.state.ScreenModel

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.library.photopager.PagerBuilder

abstract class AbstractItemDetailFragment : ArgumentProcessorFragment() {

	abstract val viewModel: AbstractItemDetailViewModel<Item>
	abstract val itemEmitter: Observable<out ScreenModel<Item>>

	open val pagerClick: ((List<Multimedia>, Int) -> Unit)? = null

	/**
	 * The binder casts this.view to ViewGroup, so its first access must come after the view
	 * exists. A null view makes that cast throw.
	 */
	open val baseItemBinder: BaseItemBinder<Item> by lazy { BaseItemBinder<Item>(this.view as ViewGroup, nameId, addressId = addressId, categoryIconId = categoryIconId, distanceTextSwitcherId = distanceFromUserSwitcherId, itemPhotoContainer = photoPagerContainerId) }
	open val pagerBuilder: PagerBuilder = PagerBuilder().setScrollable(true, 5000)

	/**
	 * Each lazy lookup keeps its first result, so one read while view is still null stays null for
	 * the fragment's lifetime.
	 */
	protected val infoItemPager: InfoPager? by lazy { view?.findViewById<View>(itemInfoPagerId) as? InfoPager }
	protected val descriptionWebView: WebView? by lazy { view?.findViewById<WebView>(descriptionWebViewId) }
	protected val itemDetailPanel: ViewGroup? by lazy { view?.findViewById<ViewGroup>(itemDetailPanelId) }
	protected val dateStartTextView: TextView? by lazy { view?.findViewById<TextView>(dateStartId) }
	protected val dateEndTextView: TextView? by lazy { view?.findViewById<TextView>(dateEndId) }


	/**
	 * Each creator passes whether its field is non-empty as the fourth argument. For example, an
	 * item with an empty address gives a map InfoItem built with false.
	 */
	open val mapInfoItemCreator: ((Item) -> InfoItem) = { InfoItem(mapInfoItemDrawableId, R.string.map, it.address, it.address.isNotEmpty(), mapInfoItemClick) }
	open val mapInfoItemDrawableId = R.drawable.contact_place
	/**
	 * The default map click does nothing. Override it to react.
	 */
	open val mapInfoItemClick: (Any?) -> Any?  = { }

	open val phoneInfoItemCreator: ((Item) -> InfoItem) = { InfoItem(phoneInfoItemDrawableId, R.string.call, it.phone, it.phone.isNotEmpty(), phoneInfoItemClick) }
	open val phoneInfoItemDrawableId = R.drawable.contact_phone
	/**
	 * The phone, website and email handlers cast their argument to Item. Any other argument type
	 * throws ClassCastException.
	 */
	open val phoneInfoItemClick: (Any?) -> Any? = { context?.openDialer((it as Item).phone) }

	open val websiteInfoItemCreator: ((Item) -> InfoItem) = { InfoItem(websiteInfoItemDrawableId, R.string.visit, it.www, it.www.isNotEmpty(), websiteInfoItemClick) }
	open val websiteInfoItemDrawableId = R.drawable.contact_www
	open val websiteInfoItemClick: (Any?) -> Any? = { context?.openBrowser((it as Item).www) }

	open val emailInfoItemCreator: ((Item) -> InfoItem) = { InfoItem(emailInfoItemDrawableId, R.string.write, it.email, it.email.isNotEmpty(), emailInfoItemClick) }
	open val emailInfoItemDrawableId = R.drawable.contact_email
	open val emailInfoItemClick: (Any?) -> Any? = { context?.openEmail((it as Item).email) }

	open fun onItemLoaded(item: Item) {}

	/**
	 * The load is requested only when savedInstanceState is null, so a recreated fragment does not
	 * issue a second load.
	 */
	override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
		if (savedInstanceState == null) {
			viewModel.loadItem(itemId)
		}
	}


	/*
		IDs of xmlViews. Override this to change layout
		such as: R.id.restaurant_name (looks for the view with this id in xml layout
	 */
	open val nameId: Int
		get() = R.id.item_name

	open val addressId: Int
		get() = R.id.item_address

	open val categoryIconId: Int
		get() = R.id.item_category_icon

	open val distanceFromUserSwitcherId: Int
		get() = R.id.item_distance_from_user_switcher

	open val itemInfoPagerId: Int
		get() = R.id.item_info_pager

	open val photoPagerContainerId: Int
		get() = R.id.item_photo_pager_container

	open val descriptionWebViewId: Int
		get() = R.id.item_description_web_view

	open val itemDetailPanelId: Int
		get() = R.id.item_detail_panel

	open val dateStartId: Int
		get() = R.id.item_date_start


	open val dateEndId: Int
		get() = R.id.item_date_end


	/**
	 * Runs in a fixed order: info pager, description, date and binder views, then the photo pager.
	 * The lazy baseItemBinder is first touched in bindViews.
	 */
	open fun prepareItemViews(item: Item) {
		val infoItems = ArrayList(getInfoPagerItems(item))
		infoItemPager?.setInfoItems(infoItems, item)
		prepareDescription(item.description, descriptionWebView)
		bindViews(item)
		setPhotoPager(item)
	}

	open fun setPhotoPager(item: Item) {
		// The pager reports a clicked index, which is forwarded with item.multimediaList. While
		// pagerClick is null, clicks are ignored.
		baseItemBinder.setItemPhotoPager(item, childFragmentManager, pagerBuilder = pagerBuilder) { index -> pagerClick?.invoke(item.multimediaList, index) }
	}

	private fun bindViews(item: Item) {
		baseItemBinder.bind(item)
		setStartDate(dateStartTextView, item)
		setEndDate(dateEndTextView, item)
	}

	open fun setStartDate(view: TextView?, entity: Item) {
		// A null dateStart clears the text to an empty string instead of keeping old text.
		view?.text = entity.dateStart?.toDefaultString() ?: ""
	}

	open fun setEndDate(view: TextView?, entity: Item) {
		view?.text = entity.dateEnd?.toDefaultString() ?: ""
	}

	/**
	 * The panel is made transparent before loading, and the client is installed before
	 * loadDataWithoutHorizontalScroll so the finish callback is not missed. onPageFinished then
	 * fades the panel to full opacity over 700 ms. When the web view is null, the panel's alpha is
	 * left untouched.
	 */
	private fun prepareDescription(description: String, view: WebView?) {
		if (view != null) {
			itemDetailPanel?.alpha = 0f
			view.webViewClient = object : WebViewClient() {
				override fun onPageFinished(view: WebView?, url: String?) {
					super.onPageFinished(view, url)
					itemDetailPanel?.animate()?.alpha(1f)?.setDuration(700)?.interpolator = AccelerateInterpolator()
				}
			}
			view.settings.defaultTextEncodingName = "utf-8"
			view.loadDataWithoutHorizontalScroll(description)
		}
	}

	/**
	 * Always returns four entries in map, phone, website, email order. Empty fields are still
	 * included, carrying a false flag.
	 */
	open fun getInfoPagerItems(item: Item): List<InfoItem> {
		val array = arrayListOf<InfoItem>()
		array.add(mapInfoItemCreator(item))
		array.add(phoneInfoItemCreator(item))
		array.add(websiteInfoItemCreator(item))
		array.add(emailInfoItemCreator(item))
		return array
	}

	/**
	 * Only Success models are handled, and other states are ignored. Each Success starts another
	 * location subscription, so two successes mean two location streams.
	 */
	fun observeItem() {
		val itemDisposable = itemEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe {
			if (it is ScreenModel.Success) {
				prepareItemViews(it.data)
				onItemLoaded(it.data)
				observeLocation(it.data)
			}
		}
		compositeDisposable.add(itemDisposable)
	}

	private fun observeLocation(data: Item) {
		// Requests balanced-power updates with intervals of 10L and 30L passed through toMilis.
		// Consecutive locations that isTheSame judges equal are dropped. startWith emits a
		// FAKE_PROVIDER Location first, so a distance is bound before any real fix arrives. Errors
		// are only printed, and the second value of calculateDistanceFromUser goes to the binder.
		val itemLocationDisposable = observeUserLocation(LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setFastestInterval(10L.toMilis()).setInterval(30L.toMilis()))
				.subscribeOn(Schedulers.computation())
				.distinctUntilChanged { old, new -> old.isTheSame(new) }
				.startWith(Location(CoreConstants.FAKE_PROVIDER))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeBy(
						onError = { it.printStackTrace() },
						onNext = {
							val distance = data.calculateDistanceFromUser(it)
							println("CALCULATING LOCATION IN DETAIL! ${data.position}")
							println(distance.second)
							baseItemBinder.rebindDistanceFromUser(distance.second)
						}
				)

		// Added to the same compositeDisposable as the item subscription, so both are disposed
		// together.
		compositeDisposable.add(itemLocationDisposable)
	}
}
