/*
 * Shows expandable categories with check marks and turns the checked ones into a filter option.
 * onViewCreated attaches an empty adapter to the category_list RecyclerView. It then subscribes to
 * the activity-scoped FilterViewModel's category stream and replaces the adapter's list on each
 * Loaded state, on the main thread. gatherFilterOptions walks the adapter's parents and children
 * and passes the checked category ids to fromCategoryIdsInItem. onDestroy disposes the
 * subscription.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.FilterView
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import amistad.framework.pl.treespotframework.state.ListScreenModel
import amistad.framework.pl.treespotframework.staticFactories.fromCategoryIdsInItem

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

open class  BaseFilterCategoryDialog : DialogFragment(), FilterView {
    var disposable : Disposable? = null

    /**
     * Scoped to the activity, so fragments of the same activity share one FilterViewModel and its
     * category stream.
     */
    protected val viewModel : FilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(FilterViewModel::class.java)
    }
    /**
     * Open so subclasses can supply their own manager. Being lazy, it is created when
     * onViewCreated first builds the adapter.
     */
    protected open val viewHolderManagerBase : BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }
    /**
     * Stays null until onViewCreated runs, and gatherFilterOptions returns null while it is null.
     */
    private var adapter : BaseCategoryRecyclerAdapter? = null
    private val titleSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Layout inflated for the dialog; subclasses may override it to provide additional options.
     */
    open val layoutId: Int = R.layout.fragment_tree_category_list

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts empty, and rows appear only after the view model emits a Loaded state.
        val baseList = mutableListOf<ExpandableItemCategory>()
        adapter = BaseCategoryRecyclerAdapter(baseList, viewHolderManagerBase)
        this.view!!.findViewById<RecyclerView>(R.id.category_list).apply{
            layoutManager = LinearLayoutManager(activity!!)
            itemAnimator?.apply{
                // A zero change duration turns off the change animation, so updated rows redraw at
                // once.
                changeDuration = 0
            }
            // The qualified reference is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@BaseFilterCategoryDialog.adapter
        }
        // The subscription is kept in a field so onDestroy can dispose it.
        disposable = viewModel.categoryModelEmitter
                .doOnNext {
                    println("SOMETHING ARRIVED $it")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {newState ->
                    if(newState is ListScreenModel.Loaded) {
                        // States other than Loaded are ignored, so the last loaded list stays on
                        // screen.
                        adapter?.setParentList(newState.data.toMutableList(), true)
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun gatherFilterOptions(): FilterOption? {
        return adapter?.run{
            val categoryList = mutableListOf<Int>()
            // A parent's own id counts when parentCheck is set, and each child's id counts when
            // the flag at the child's position is true.
            parentList.forEach{parent ->
                if(parent.parentCheck)
                    categoryList.add(parent.itemCategory.parentCategory.id)
                // zip stops at the shorter list. For example, flags [true, false, true] with child
                // ids 4 and 5 yield only 4.
                parent.childCheck.zip(parent.itemCategory.childCategories).forEach{pair ->
                   if(pair.first)
                       categoryList.add(pair.second.id)
                }
            }
            // Because run is inline, this return leaves gatherFilterOptions itself. A checked
            // parent and its checked children are all included.
            return fromCategoryIdsInItem(categoryList)
        }
    }
    override val buttonTitleEmitter get() = titleSubject as Observable<String>
}
