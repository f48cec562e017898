/*
 * Pairs a parent category with its child categories, using the parent's id as the entity id, and
 * makes the pair Parcelable. The parcel holds the parent, then the child count, then each child.
 * The creator reads them back in the same order.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.treespotframework.entities.ItemCategory

import android.os.Parcel
import android.os.Parcelable

class ItemCategoryWithChilds(var parentCategory:ItemCategory, var childCategories:List<ItemCategory>):Entity(parentCategory.id), Parcelable {

    /**
     * Both delegate to Entity, so equality and hashing follow Entity's rules.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parentCategory.writeToParcel(parcel, 0)
        // The count written here tells createFromParcel how many children to read; with 2 children
        // the parcel holds parent, 2, child, child.
        parcel.writeInt(childCategories.size)
        for(child in childCategories) {
            child.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemCategoryWithChilds> = Creator()
    }

    class Creator : Parcelable.Creator<ItemCategoryWithChilds> {

        override fun createFromParcel(parcel: Parcel): ItemCategoryWithChilds {
            val parent = ItemCategory.CREATOR.createFromParcel(parcel)
            var childCount = parcel.readInt()
            val childList = ArrayList<ItemCategory>(childCount)
            // Counts down from the stored count, reading one child per pass, so an empty list
            // reads no children.
            while (childCount != 0) {
                val child = ItemCategory.CREATOR.createFromParcel(parcel)
                childList.add(child)
                childCount -= 1
            }
            return ItemCategoryWithChilds(parent, childList)
        }

        override fun newArray(size: Int): Array<ItemCategoryWithChilds?> {
            return arrayOfNulls(size)
        }
    }
}
