/*
 * Adapts a category with its children to the expandable list Parent model. childCheck holds one
 * false flag per child. The group starts collapsed. Data class equality compares itemCategory.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import amistad.framework.pl.treespotframework.entities.ItemCategory

import com.bignerdranch.expandablerecyclerview.model.Parent

data class ExpandableItemCategory(val itemCategory:ItemCategoryWithChilds):Parent<ItemCategory> {

    val childCheck = itemCategory.childCategories.map { false }.toMutableList()
    var parentCheck = false

    /**
     * Each call returns a new mutable copy of the children.
     */
    override fun getChildList() = itemCategory.childCategories.toMutableList()
    override fun isInitiallyExpanded() = false

}
