package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.expandable.BaseChildViewHolder
import amistad.framework.pl.core.recyclerView.expandable.BaseParentViewHolder
import amistad.framework.pl.core.recyclerView.expandable.ExpandableViewHolderManager
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import amistad.framework.pl.treespotframework.entities.ItemCategory
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.model.Parent
import java.util.Collections

@Generated(isImplementedInPlugin = false)
open class BaseFilterCategoryViewHolderManager(
        layoutInflater: LayoutInflater,
        val onPickedCategoryListChange: () -> Unit = {}
) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    protected open val filterCategoryParentLayoutId = R.layout.base_filter_category_parent

    protected open val filterCategoryChildLayoutId = R.layout.base_filter_category_child

    override fun createParentViewHolder(viewType: Int, parent: ViewGroup): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(filterCategoryParentLayoutId, parent, false)
        return CategoryParentViewHolder(view)
    }

    override fun createChildViewHolder(viewType: Int, parent: ViewGroup): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(filterCategoryChildLayoutId, parent, false)
        return CategoryChildViewHolder(view)
    }

    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
        return 1
    }

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
        return 0
    }

    inner class CategoryChildViewHolder(itemView: View):
            BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

        override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
            itemView.findViewById<TextView>(R.id.filter_category_child_name).text = child.name
            itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked =
                    parent.childCheck[childPosition]

            val onClickListener = { view: View -> onClicked(parent, childPosition, parentPosition) }

            itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).setOnClickListener(onClickListener)
            itemView.setOnClickListener {
                itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked =
                        !itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked
                onClickListener(it!!)
            }
        }

        fun onClicked(parent: ExpandableItemCategory, childPosition: Int, parentPosition: Int) {
            parent.childCheck[childPosition] =
                    itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked
            adapter?.notifyParentChanged(parentPosition)
            onPickedCategoryListChange()
        }
    }

    inner class CategoryParentViewHolder(itemView: View):
            BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

        override fun bind(position: Int, parent: ExpandableItemCategory) {
            itemView.findViewById<TextView>(R.id.filter_category_parent_text).text =
                    parent.itemCategory.parentCategory.name
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).apply {
                setOnClickListener {
                    parent.parentCheck = !parent.parentCheck
                    Collections.fill(parent.childCheck, parent.parentCheck)
                    setCorrectDrawable(parent)
                    adapter?.notifyChildRangeChanged(position, 0, parent.childCheck.size)
                    onPickedCategoryListChange()
                }
            }
            setCorrectDrawable(parent)

            TreespotApplication.imageManager.loadCategoryIcon(
                    parent.itemCategory.parentCategory.id,
                    itemView.findViewById(R.id.filter_category_parent_icon))
        }

        override fun bindEmpty(position: Int, parent: ExpandableItemCategory) {
            itemView.findViewById<TextView>(R.id.filter_category_parent_text).text =
                    parent.itemCategory.parentCategory.name
            TreespotApplication.imageManager.loadCategoryIcon(
                    parent.itemCategory.parentCategory.id,
                    itemView.findViewById(R.id.filter_category_parent_icon))

            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).apply {
                setOnClickListener {
                    parent.parentCheck = !parent.parentCheck
                    adapter?.notifyParentChanged(position)
                    onPickedCategoryListChange()
                }
            }
            if (parent.parentCheck){
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                        .setImageResource(R.drawable.checkbox_active)
            } else {
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                        .setImageResource(R.drawable.checkbox_inactive)
            }
        }

        fun setCorrectDrawable(parent: ExpandableItemCategory) {
            getCheckboxDrawable(parent.childCheck).let {
                val drawable =
                        ContextCompat.getDrawable(TreespotApplication.application, it.first)
                parent.parentCheck = it.second
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                        .setImageDrawable(drawable)
            }
        }

        // All children checked -> active, some -> half active, none -> inactive
        private fun getCheckboxDrawable(childCheck: List<Boolean>): Pair<Int, Boolean> {
            return when {
                childCheck.all { it } -> Pair(R.drawable.checkbox_active, true)
                childCheck.any { it } -> Pair(R.drawable.checkbox_half_active, false)
                else -> Pair(R.drawable.checkbox_inactive, false)
            }
        }
    }


}
