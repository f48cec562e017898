package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.core.database.Entity
import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.database.types.CategoryType

/** A category of items; a child category has its parent's id. Marker and icon tell which images it has. */
class ItemCategory(override val id: Int, var name: String = "", var parentId: Int = 0, var type: CategoryType = CategoryType.ERROR,
                   var slug: String = "", var marker: Boolean = false, var icon: Boolean = false) : Entity(id) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(parentId)
        parcel.writeString(type.text)
        parcel.writeString(slug)
        parcel.writeInt(if (marker) 1 else 0)
        parcel.writeInt(if (icon) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemCategory> {
            override fun createFromParcel(parcel: Parcel) = ItemCategory(parcel.readInt(), parcel.readString() ?: "",
                    parcel.readInt(), CategoryType.fromString(parcel.readString() ?: ""), parcel.readString() ?: "",
                    parcel.readInt() == 1, parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<ItemCategory>(size)
        }
    }
}
