/*
 * Shows a horizontal list of article categories and shares ArticleViewModel with its host
 * activity. On a fresh start, hasNothing pushes a category query into categoryRelay. The fragment
 * observes the lists that relay emits, clears the adapter and adds the categories back one by one,
 * 100 ms apart, then picks the first one. A pick, whether tapped or automatic, goes to
 * pickedCategoryRelay and sets the screen title. Every subscription is held in
 * compositeDisposable.
 */
package pl.norririo.bieszczadzki_park.screen.article

import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.SimpleViewHolderManager
import amistad.framework.pl.treespotframework.entities.ItemCategory
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import jp.wasabeef.recyclerview.animators.LandingAnimator
import pl.norririo.bieszczadzki_park.ApplicationSettings
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.categories.CategoryListViewHolderManager
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import java.util.concurrent.TimeUnit

class ArticleCategoryPickerFragment : ArgumentProcessorFragment() {


    override val layoutId = R.layout.fragment_article_category_picker

    /**
     * Scoped to the activity rather than the fragment, so the activity and this picker get the
     * same instance; activity!! throws if this is first read while detached.
     */
    val viewModel: ArticleViewModel by lazy { ViewModelProviders.of(activity!!).get(ArticleViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row is inflated from row_article_category into the given parent without attaching,
        // and the RecyclerView does the attaching.
        val viewHolderManager = SimpleViewHolderManager<ItemCategory>(layoutInflater) {
            CategoryListViewHolderManager.CategoryViewHolder(layoutInflater.inflate(R.layout.row_article_category, it, false))
        }
        viewHolderManager.onViewClicked = { _, _, itemCategory ->
            pickCategory(itemCategory)
        }
        // The same category_list view is looked up twice; both lookups must keep the same id so
        // the adapter and the observer target one list.
        val listAdapter = MultiViewRecyclerAdapter(viewHolderManager,
                this.view!!.findViewById<RecyclerView>(amistad.framework.pl.treespot.R.id.category_list))
        observeCategoryList(listAdapter,
                this.view!!.findViewById<RecyclerView>(amistad.framework.pl.treespot.R.id.category_list),
                savedInstanceState)
    }

    fun observeCategoryList(listAdapter: MultiViewRecyclerAdapter<ItemCategory>, category_list: RecyclerView, savedInstanceState: Bundle?) {

        category_list.adapter = listAdapter
        category_list.itemAnimator = LandingAnimator()
        category_list.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)

        // onError rethrows, so a failing relay crashes the app instead of showing an error state.
        val disposable = viewModel.categoryRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { throw it },
                        onNext = {

                            if (it.isNotEmpty()) {
                                // Clearing first keeps a repeated emission from appending
                                // duplicates to the rows already shown.
                                listAdapter.objects = emptyList()
                                listAdapter.notifyDataSetChanged()
                                forceActivityState(State.SUCCESS())
                                addCategoriesToList(it, listAdapter)

                                // After recreation the first category is not pushed again, so the
                                // pick already held by the activity-scoped view model is not
                                // overwritten.
                                if (savedInstanceState == null) {
                                    pickCategory(it.first())
                                }

                            }

                        }
                )
        compositeDisposable.add(disposable)

    }

    protected fun addCategoriesToList(data: List<ItemCategory>, listAdapter: MultiViewRecyclerAdapter<ItemCategory>) {
        // concatMap waits for each delayed item before starting the next, so 5 categories arrive
        // at about 100, 200, 300, 400 and 500 ms, and LandingAnimator animates each insertion.
        val disposable = Observable.fromIterable(data).concatMap { Observable.just(it).delay(100, TimeUnit.MILLISECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listAdapter.addItem(it)
                }
        // Disposing with the fragment cancels additions that are still waiting on their delay.
        compositeDisposable.add(disposable)
    }


    override fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {
        super.hasNothing(nothing, savedInstanceState)
        // The query is pushed only on a fresh start. It selects name and sequence for categories
        // whose parent id equals ApplicationSettings.articleCategoryId.
        if (savedInstanceState == null) {
            val sql = CategorySqlBuilder()
                    .withName()
                    .withSequence()
                    .filterByParentId { FilterOption.EQ(it, ApplicationSettings.articleCategoryId) }
                    .buildSql(false)
            viewModel.categoryRelay.pushToRelay(sql)
        }
    }

    /**
     * Both the list fragment and the title follow the pick through the shared view model.
     */
    private fun pickCategory(itemCategory: ItemCategory) {
        viewModel.pickedCategoryRelay.pushToRelay(itemCategory)
        viewModel.publishTitle(itemCategory.name)
    }

}
