/*
 * Expandable list adapter for category groups that can also show one extra "all" parent row drawn
 * by its own view holder. enableAllItemViewHolder registers that row. setParentList puts it back
 * at the top whenever a new list lacks it. getParentViewType, isParentViewType and
 * onCreateParentViewHolder together route the row to the custom view type and holder. Taps on
 * child rows and on parents with no children are forwarded as category ids to both the lambda
 * listener and the OnCategoryClickHandler.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import amistad.framework.pl.core.recyclerView.expandable.BaseChildViewHolder
import amistad.framework.pl.core.recyclerView.expandable.BaseExpandableRecyclerAdapter
import amistad.framework.pl.core.recyclerView.expandable.BaseParentViewHolder
import amistad.framework.pl.core.recyclerView.expandable.ExpandableViewHolderManager
import amistad.framework.pl.treespotframework.entities.ItemCategory

import android.view.View
import android.view.ViewGroup

class BaseCategoryRecyclerAdapter(
        parentList: List<ExpandableItemCategory>,
        viewHolderManager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>
) : BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parentList, viewHolderManager) {

    /**
     * -1 matches no row, so no parent gets the special view type until a position is set.
     */
    private var allItemPosition = -1
    private var allItemObject: ExpandableItemCategory? = null
    /**
     * Custom view type for the "all" row; isParentViewType also reports it as a parent type so the
     * base adapter handles it as one.
     */
    private val ALL_ITEM_VIEW_TYPE:Int = 69

    private var allItemViewHolderCreator: ((ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null

    var onCategoryClickListener: ((Int) -> Unit)? = null
    var onCategoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Stores the position as given and appends the object to the end of parentList; the position
     * is not worked out from where the object ends up.
     */
    fun enableAllItemViewHolder(allItemPosition: Int, allItemObject: ExpandableItemCategory, allItemViewHolderCreator: ((ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)) {
        this.allItemPosition = allItemPosition
        this.allItemViewHolderCreator = allItemViewHolderCreator
        this.allItemObject = allItemObject
        parentList.add(allItemObject)
    }


    // keeps the "all" item in the list, inserting it at the top when missing
    override fun setParentList(parentList: MutableList<ExpandableItemCategory>, preserveExpansionState: Boolean) {
        // contains uses the data class equality of ExpandableItemCategory, so an equal item
        // already in the list is not added again. Example: a new list of 5 items without it
        // becomes 6 items, with the "all" item at index 0.
        allItemObject?.let { allItem ->
            if(!parentList.contains(allItem)) {
                parentList.add(0, allItem)
                allItemPosition = 0
            }

        }
        super.setParentList(parentList, preserveExpansionState)
    }


    override fun getParentViewType(parentPosition: Int): Int {
        // Needs both a registered creator and a matching position; if either is missing, the base
        // view type is used.
        return if(allItemViewHolderCreator != null && allItemPosition == parentPosition) {
            ALL_ITEM_VIEW_TYPE
        } else {
            super.getParentViewType(parentPosition)
        }
    }

    override fun isParentViewType(viewType: Int): Boolean {
        return if(viewType == ALL_ITEM_VIEW_TYPE) {
            true
        } else {
            super.isParentViewType(viewType)
        }
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val allItemVH = allItemViewHolderCreator
        // If no creator is registered, even this view type falls back to the base adapter's
        // holder.
        return if(viewType == ALL_ITEM_VIEW_TYPE && allItemVH != null) {
            allItemVH.invoke(parentViewGroup)
        } else {
            super.onCreateParentViewHolder(parentViewGroup, viewType)
        }
    }


    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>, parentPosition: Int, childPosition: Int, child: ItemCategory) {
        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
        // Looks the child up again through parentList so the click reports that category's id.
        val parentObject = parentList[parentPosition]
        val childObject = parentObject.childList[childPosition]
        // The listener is attached only when at least one callback is set at bind time; both
        // callbacks get the same id, the lambda first.
        if(onCategoryClickHandler != null || onCategoryClickListener != null) {
            childViewHolder.itemView.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    onCategoryClickListener?.invoke(childObject.id)
                    onCategoryClickHandler?.onCategoryClick(childObject.id)
                }
            })
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)
        val parentObject = parentList[parentPosition]
        // Only parents with no children get a click listener; they report their own category id,
        // the same way a child row does.
        if(parentObject.childList.isEmpty()) {
            val id = parentObject.itemCategory.parentCategory.id
            parentViewHolder.itemView.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    onCategoryClickListener?.invoke(id)
                    onCategoryClickHandler?.onCategoryClick(id)
                }
            })
        }
    }

}
