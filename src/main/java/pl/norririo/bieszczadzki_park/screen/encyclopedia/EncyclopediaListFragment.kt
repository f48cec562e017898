/*
 * Shows the plant and animal entries as a two-column staggered grid whose title fades between a
 * plants heading and an animals heading as the user scrolls. The inherited list fragment is set up
 * through overridden properties: the SQL builder picks simple items in the animals or plants
 * category, the view model is shared through the host activity, and the adapter is built lazily
 * against the list view. onViewCreated styles the TextSwitcher's two text views and fade
 * animations, then adds a scroll listener that reads the first visible item's category and changes
 * the title only when it differs from currentCategoryId. Tapping a row opens the detail activity
 * for that item's id.
 */
package pl.norririo.bieszczadzki_park.screen.encyclopedia

import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractBaseItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.SimpleViewHolderManager
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.extensions.startWithItemId

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView


import org.jetbrains.anko.textColor

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.Constants
import pl.norririo.bieszczadzki_park.screen.encyclopedia.detail.EncyclopediaDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

/**
 * EncyclopediaListFragment class
 *
 * @constructor Default constructor
 */
class EncyclopediaListFragment: AbstractBaseItemListFragment<SimpleItem>() {
    /**
     * Two columns scrolling vertically; rows of unequal height are packed without gaps.
     */
    override val layoutManager: RecyclerView.LayoutManager by lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) }

    /**
     * The adapter reads the list from view!!, so it must first be accessed after the view exists.
     */
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }

    override val layoutId = R.layout.fragment_encyclopedia

    /**
     * Looked up on each access, so it can only be read while the fragment's view exists; before
     * that, or after the view is destroyed, the !! throws.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById<RecyclerView>(R.id.list)

    /**
     * Scoped to the host activity, so other fragments of that activity asking for
     * ItemListViewModel receive this same instance.
     */
    override val viewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    /**
     * Items in either category, ordered ascending by category id, so each category forms one
     * unbroken run and the scroll listener sees a single boundary between them.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .filterByAnyCategoryId { category: String -> FilterOption.IN(category, Constants.ANIMALS_CATEGORY_ID).addOr(FilterOption.IN(category, Constants.PLANTS_CATEGORY_ID)) }
            .sortByCategoryId { category: String -> SortOption.ASC(category) }

    /**
     * Create list adapter
     *
     * @return MultiViewRecyclerAdapter<SimpleItem>
     */
    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Called once per new holder; the row is inflated against the parent for its layout params
        // but not attached, since RecyclerView attaches it itself.
        val viewHolderManager = { parent: ViewGroup -> EncyclopediaViewHolder(layoutInflater.inflate(R.layout.row_encyclopedia, parent, false)) }
        val manager = SimpleViewHolderManager(inflater, viewHolderManager)
        // The first two click arguments are ignored; only the clicked item's id is passed to the
        // detail activity.
        manager.onViewClicked = { _, _, simpleItem: SimpleItem -> context!!.startWithItemId(simpleItem.id, EncyclopediaDetailActivity::class.java) }
        return ItemAutoNotifyAdapter(manager, view!!.findViewById<RecyclerView>(R.id.list))
    }

    /**
     * Category id the title currently shows; -1 until a scroll has set a title.
     */
    var currentCategoryId: Int = -1

    /**
     * On view created
     *
     * @param view View
     * @param savedInstanceState Bundle?
     * @see AbstractBaseItemListFragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewSwitcher: TextSwitcher = this.view!!.findViewById<TextSwitcher>(R.id.title_text)
        // The factory must be set before the children are read: TextSwitcher builds both of its
        // children through it, and without them getChildAt(0) and getChildAt(1) below would not
        // yield TextViews.
        viewSwitcher.setFactory {
            TextView(viewSwitcher.context, null, 0)
        }
        // Both children get the same styling because the switcher alternates between them on each
        // setText.
        val textView1: TextView = viewSwitcher.getChildAt(0) as TextView
        val textView2: TextView = viewSwitcher.getChildAt(1) as TextView
        textView1.gravity = Gravity.CENTER
        textView2.gravity = Gravity.CENTER
        textView1.textSize = 22f
        textView2.textSize = 22f
        val inAnimation: Animation = AnimationUtils.loadAnimation(viewSwitcher.context, android.R.anim.fade_in)
        val outAnimation: Animation = AnimationUtils.loadAnimation(viewSwitcher.context, android.R.anim.fade_out)
        // Fade-out of the old title and fade-in of the new one run together for 700 ms.
        inAnimation.duration = 700
        outAnimation.duration = 700
        viewSwitcher.inAnimation = inAnimation
        viewSwitcher.outAnimation = outAnimation
        textView1.textColor = ContextCompat.getColor(viewSwitcher.context, R.color.encyclopediaToolbarColor)
        textView2.textColor = ContextCompat.getColor(viewSwitcher.context, R.color.encyclopediaToolbarColor)

        // Switches the title between plants and animals by the category of the first visible item
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            /**
             * On scrolled
             *
             * @param recyclerView RecyclerView
             * @param dx Int
             * @param dy Int
             * @see RecyclerView.OnScrollListener.onScrolled
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = listView.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    try {
                        // With null the manager allocates a fresh array with one position per
                        // span, here two; index 0 is the first visible item of the left column.
                        val firstPositions = layoutManager.findFirstVisibleItemPositions(null)
                        val simpleItem: SimpleItem = adapter.objects[firstPositions[0]]
                        val categoryId = simpleItem.categoryId
                        println(categoryId)
                        // Checking against currentCategoryId makes the TextSwitcher animate only
                        // when the category actually changes, not on every scroll event. Any
                        // category other than these two leaves the title as it is.
                        if (categoryId == Constants.PLANTS_CATEGORY_ID && currentCategoryId != categoryId) {
                            currentCategoryId = Constants.PLANTS_CATEGORY_ID
                            // setText puts the string into the hidden child and plays the fade
                            // animations between the two.
                            this@EncyclopediaListFragment.view!!.findViewById<TextSwitcher>(R.id.title_text).setText(getString(R.string.plants))
                        } else if (categoryId == Constants.ANIMALS_CATEGORY_ID && currentCategoryId != categoryId) {
                            currentCategoryId = Constants.ANIMALS_CATEGORY_ID
                            this@EncyclopediaListFragment.view!!.findViewById<TextSwitcher>(R.id.title_text).setText(getString(R.string.animals))
                        }
                    } catch (ex: ArrayIndexOutOfBoundsException) {
                        // An out-of-bounds position lookup is only logged; the title keeps its
                        // current text.
                        ex.printStackTrace()
                    }
                }
            }
        })
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // layout pass when items change.
        listView.setHasFixedSize(true)
    }


}
