package pl.norririo.bieszczadzki_park.screen.categories

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.extensions.startWithItemId
import amistad.framework.pl.treespot.R as TreespotR

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import jp.wasabeef.recyclerview.animators.LandingAnimator

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.list.PlaceListActivity
import pl.norririo.bieszczadzki_park.screen.item.recommended.RecommendedPlaceFragment
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.bieszczadzki_park.screen.trip.list.TripListActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

@Generated(isImplementedInPlugin = false)
class CategoryDialogListFragment : AbstractCategoryListFragment() {
    override val categoryViewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }

    override val layoutId = R.layout.fragment_category_list

    private val viewHolderManager by lazy { CategoryListViewHolderManager(context!!) }
    private val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override val fragmentCreator = { RecommendedPlaceFragment() }
    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = { builder: ItemSqlBuilder -> itemViewModel.loadItems(builder, true) }


    private val listAdapter by lazy {
        AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>(viewHolderManager, view!!.findViewById<RecyclerView>(TreespotR.id.category_list))
    }

    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        observeRecommendedItems(
            itemViewModel.listEmitter,
            R.id.recommended_items_pager
        ) {
            context?.startWithItemId(it, ItemDetailActivity::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareCategoryList(listAdapter)
        val categoryType = arguments!!.categoryType
        val categoryClickHandler = OnCategoryClickHandler(
            categoryType,
            activity!!,
            CategoryType.PLACE to PlaceListActivity::class.java,
            CategoryType.TRIP to TripListActivity::class.java
        )
        prepareAllButton(categoryClickHandler)
        viewHolderManager.onViewClicked = { parent, view, data ->
            if (data.childCategories.isNotEmpty()) {
                val categoryDialog = CategoryDialog()
                    .putCategories(data.parentCategory, data.childCategories)
                categoryDialog.show(childFragmentManager, Constants.Tags.CATEGORY_DIALOG)
                categoryDialog.categoryClickHandler = categoryClickHandler
            } else {
                categoryClickHandler.onCategoryClick(data.parentCategory.id)
            }
        }
    }

    private fun prepareAllButton(categoryClickHandler: OnCategoryClickHandler) {
        view!!.findViewById<TextView>(TreespotR.id.all_button).apply {
            setOnClickListener { categoryClickHandler.onCategoryClick(-1) }
            text = text.toString().toLowerCase()
        }
    }

    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        with(view!!.findViewById<RecyclerView>(TreespotR.id.category_list)) {
            this.adapter = adapter
            layoutManager = GridLayoutManager(this@CategoryDialogListFragment.context!!, 3, LinearLayoutManager.VERTICAL, false)
            itemAnimator = LandingAnimator()
        }

    }

    override fun onRecommendedItemsLoaded(data: List<SimpleItem>) {
        when {
            data.isEmpty() -> {
                view!!.findViewById<TextView>(TreespotR.id.recommended_items_text).visibility = View.GONE
            }
            else -> {
                view!!.findViewById<FrameLayout>(TreespotR.id.recommended_items_pager).visibility =
                        View.VISIBLE
            }
        }
    }
}
