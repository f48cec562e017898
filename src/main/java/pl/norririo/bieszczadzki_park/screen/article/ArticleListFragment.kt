/*
 * Shows a vertical list of items and opens a detail screen when an item is tapped. The layout
 * manager, adapter and view model are created lazily on first use. The view model is scoped to the
 * host activity, so every fragment of that activity asking for ArticleViewModel gets the same
 * instance. After the base class calls hasNothing, each picked category filters the item query and
 * reloads the list through the view model.
 */
package pl.norririo.bieszczadzki_park.screen.article

import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespot.R
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractBaseItemListFragment
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.extensions.startWithItemId
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import io.reactivex.rxkotlin.subscribeBy
import jp.wasabeef.recyclerview.animators.LandingAnimator
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.list.PlaceViewHolderManager
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

class ArticleListFragment : AbstractBaseItemListFragment<SimpleItem>() {
    /**
     * Uses context!!, so this must first be read only while the fragment is attached.
     */
    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
    }
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy {
        createListAdapter()
    }
    override val viewModel: ArticleViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ArticleViewModel::class.java)
    }
    /**
     * Looked up again on every access; view!! makes it valid only while the fragment's view
     * exists.
     */
    override val listView: RecyclerView
        get() { return view!!.findViewById<RecyclerView>(R.id.list) }

    /**
     * The same builder is reused for every reload, and the category filter is applied to it in
     * hasNothing.
     */
    override var itemSqlBuilder = ItemSqlBuilder().withName().withCategoryId().withHasPhoto().withPhotoId()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view, and with it listView, already exists.
        listView.itemAnimator = LandingAnimator()
    }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        // A tap opens ItemDetailActivity for the tapped item's id; the view and position are not
        // used.
        val manager: ViewHolderManager<SimpleItem> = PlaceViewHolderManager(context!!).apply {
            this.onViewClicked = { view, position, item ->
                this@ArticleListFragment.context!!.startWithItemId(item.id, ItemDetailActivity::class.java)
            }
        }
        // Reads listView, so the adapter must first be accessed after the view has been created.
        return AutoNotifyRecyclerAdapter(manager, listView)
    }

    override fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {
        super.hasNothing(nothing, savedInstanceState)
        // Each emitted category narrows the query to items whose category id equals that
        // category's id, then reloads the list; errors are rethrown. It ends with the fragment.
        compositeDisposable.add(viewModel.pickedCategoryRelay.observable.subscribeBy(
            onError = {
                throw it
            },
            onNext = { itemCategory ->
                itemSqlBuilder.filterByAnyCategoryId {
                    // Keeps items whose category id equals the picked category's id.
                    FilterOption.EQ(
                        it,
                        itemCategory.id
                    )
                }
                viewModel.loadItems(itemSqlBuilder)
            }))
    }

}
