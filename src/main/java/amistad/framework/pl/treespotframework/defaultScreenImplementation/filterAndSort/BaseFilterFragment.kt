/*
 * Builds a filter-and-sort screen whose state lives in a FilterViewModel shared across the
 * activity. On first creation it asks the view model to load filter models for the category type
 * in the arguments. When the first Loaded model arrives it adds a category button, and if sort
 * options exist it adds a sort button. Each button opens a dialog, and the button's label follows
 * that dialog's title stream. The submit button pushes the gathered sort and filter options to the
 * view model, and the view model's processing state drives the button's progress display.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.RxFragment
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption
import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList.BaseFilterCategoryDialog
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putSortOptions
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dd.processbutton.iml.ActionProcessButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.dip

import pl.norririo.framework.database.types.CategoryType

open class BaseFilterFragment : RxFragment() {

    /**
     * Scoped to the activity, so every fragment using it there gets the same instance; the
     * activity must be attached on first access, or the !! throws.
     */
    private val filterViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(FilterViewModel::class.java)
    }

    /**
     * Subclasses may swap the layout, but it must still contain filter_button and
     * filter_sorter_menu, which are looked up by id below.
     */
    protected open val layoutId = R.layout.base_filter_fragment

    protected open val filterDialog: BaseFilterCategoryDialog = BaseFilterCategoryDialog()
    /**
     * These fill up only as buttons are created, so submitting before the model has loaded sends
     * empty lists.
     */
    private val filterViews = arrayListOf<FilterView>()
    private val sortViews = arrayListOf<SortView>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(layoutId, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment skips the reload, because the activity-scoped view model outlives
        // the fragment's view.
        if (savedInstanceState == null) {
            // Missing arguments or a missing category fall back to CategoryType.ERROR rather than
            // failing.
            val categoryType = arguments?.categoryType ?: CategoryType.ERROR
            filterViewModel.loadFilterModels(categoryType)
        }
        observeFilterModel()
        checkPossibleSortOptions()
        controlSubmitButton()

        // Processing is set to true before the options are sent, so the button enters its busy
        // state first; views returning null are dropped by mapNotNull.
        this.view!!.findViewById<ActionProcessButton>(R.id.filter_button).setOnClickListener {
            filterViewModel.processingState.onNext(true)
            filterViewModel.pickedCollectionSortSubject.onNext(
                    sortViews.asSequence().mapNotNull { it.gatherSortOption() }.toList()
            )
            filterViewModel.filterSubject.onNext(
                    filterViews.asSequence().mapNotNull { it.gatherFilterOptions() }.toList()
            )
        }
    }


    private fun controlSubmitButton() {
        // skip(1) ignores the first emitted value, so only later changes move the button.
        val disposable = filterViewModel.processingStateEmitter
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isProcessing ->
                    if (!isProcessing) {
                        // Show completion, then reset the button after a second
                        if (view!!.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
                            // Progress 100 shows completion, and after 1000 ms progress 0 returns
                            // the button to its normal state.
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).setProgress(100)
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).postDelayed({
                                // The button is looked up again because the delay outlives the
                                // earlier lookup, and the view may be gone by then.
                                view?.findViewById<ActionProcessButton>(R.id.filter_button)?.setProgress(0)
                            }, 1000)
                        }
                    } else {
                        if (view!!.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
                            // ENDLESS mode with progress 1 shows an indeterminate busy indicator
                            // until processing ends.
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).setMode(ActionProcessButton.Mode.ENDLESS)
                            view!!.findViewById<ActionProcessButton>(R.id.filter_button).setProgress(1)
                        }
                    }
                }
        compositeDisposable.add(disposable)
    }


    private fun checkPossibleSortOptions() {
        // With an empty sort list no sort button is added at all.
        if (filterViewModel.possibleCollectionSort.isNotEmpty()) {
            createSortDialog(filterViewModel.possibleCollectionSort)
        }
    }

    private fun createSortDialog(sortOptions: List<CollectionSortOption>) {
        val dialog = SortDialog().apply {
            arguments = Bundle().putSortOptions(sortOptions)
        }
        // The dialog is kept in sortViews so that its options are gathered on submit.
        sortViews += dialog
        val title = getString(R.string.sort)
        createButton(title, { dialog.show(childFragmentManager, "TAG") }, dialog.buttonTitleEmitter)
    }

    private fun createCategoryDialog() {
        filterViews += filterDialog
        val title = getString(R.string.categories)
        createButton(title, { filterDialog.show(childFragmentManager, "TAG") }, filterDialog.buttonTitleEmitter)
    }

    private fun createButton(name: String, callback: (View) -> Unit, titleEmitter: Observable<String>? = null): TextView {
        val button = TextView(ContextThemeWrapper(context, R.style.MyTextView), null, 0)
        button.text = name

        // The button must be added first: only then are its layoutParams
        // LinearLayout.LayoutParams, which the next line casts them to in order to set a 10 dp top
        // margin.
        view!!.findViewById<LinearLayout>(R.id.filter_sorter_menu).addView(button)
        (button.layoutParams as LinearLayout.LayoutParams).topMargin = requireActivity().dip(10)
        button.setOnClickListener(callback)
        if (titleEmitter != null) {
            // Every string the emitter sends replaces the label, e.g. showing the current choice
            // instead of the default title.
            val disposable = titleEmitter.subscribe {
                button.text = it
            }
            compositeDisposable.add(disposable)
        }
        return button
    }

    private fun observeFilterModel() {
        // take(1) on Loaded models means the category button is added once per view, even if the
        // model loads again; errors are rethrown.
        val disposable = filterViewModel.categoryModelEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it is ListScreenModel.Loaded }
                .take(1)
                .subscribeBy(
                        onError = { throw it }
                ) { model ->
                    if (model is ListScreenModel.Loaded) {
                        createCategoryDialog()
                    }
                }
        compositeDisposable.add(disposable)
    }

    companion object {
        /**
         * Overwrites any arguments on the given instance and returns it, so subclasses can pass
         * their own fragment.
         */
        fun createByType(categoryType: CategoryType, fragment: BaseFilterFragment): BaseFilterFragment {
            val arg = Bundle().putCategoryType(categoryType)
            fragment.arguments = arg
            return fragment
        }
    }

}
