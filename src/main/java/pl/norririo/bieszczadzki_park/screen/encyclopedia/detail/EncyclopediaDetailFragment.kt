package pl.norririo.bieszczadzki_park.screen.encyclopedia.detail

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.extensions.executeOnAllChildViews
import amistad.framework.pl.core.extensions.toLowerCase
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import amistad.framework.pl.treespotframework.entities.Item
import amistad.framework.pl.treespotframework.state.ScreenModel
import amistad.framework.pl.treespotframework.treespotConnections.CategoryTypeConnectionProvider

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemDetailViewModel
import pl.norririo.framework.database.types.MultimediaType
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.photopager.PagerBuilder

@Generated(isImplementedInPlugin = false)
class EncyclopediaDetailFragment : AbstractItemDetailFragment() {

    override val viewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java)
    }
    override val itemEmitter: Observable<out ScreenModel<Item>> by lazy {
        viewModel.itemEmitter
    }
    override val layoutId: Int = R.layout.fragment_place_detail
    override val pagerBuilder = PagerBuilder()
            .setScrollable(true, 5000)
            .setLayoutRes(R.layout.photo_pager_foreground)
            .setCounterId(R.id.photos_size)
    override val mapInfoItemDrawableId = R.drawable.contact_place
    override val phoneInfoItemDrawableId = R.drawable.phone_icon
    override val websiteInfoItemDrawableId: Int = R.drawable.www_icon
    override val emailInfoItemDrawableId: Int = R.drawable.email_icon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeItem()
    }

    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        view!!.findViewById<VerticalInfoPager>(amistad.framework.pl.treespot.R.id.item_info_pager).apply {
            setItemLayout(R.layout.row_info_pager)
            setLineColor(R.color.gray)
        }
        // Lower-case every text shown in the info pager
        (infoItemPager as? ViewGroup)?.executeOnAllChildViews {
            if (it is TextView) {
                it.toLowerCase()
            }
        }
    }

    override fun getInfoPagerItems(item: Item): List<InfoItem> = ArrayList<InfoItem>().apply {
        addAll(super.getInfoPagerItems(item))
        item.multimediaList.forEach { multimedia ->
            if (multimedia.type == MultimediaType.YOUTUBE) {
                val text = getString(R.string.video_available)
                val action: (Any?) -> Unit = {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + multimedia.data)))
                }
                add(InfoItem(R.drawable.youtube, R.string.see, text, true, action))
            }
        }
    }

    override fun onItemLoaded(item: Item) {
        CategoryTypeConnectionProvider.getConnectedItems(item.categoryType)
    }
}
