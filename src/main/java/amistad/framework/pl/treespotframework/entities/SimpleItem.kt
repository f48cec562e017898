/*
 * Holds one listed item as a data class that can pass between Android components as a Parcelable
 * and be sorted with the comparators built in its companion. writeToParcel and
 * CREATOR.createFromParcel share a single field order, so a field added to one must be added to
 * the other at the same position. Equality and hashing rest on the superclass result plus id only.
 * The distance comparator reads numberDistanceFromUser, whose default of -1 sorts before any
 * non-negative distance.
 */
package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class SimpleItem(override var id: Int,
                      override var categoryId: Int = 0,
                      override var name: String = "",
                      override var address: String = "",
                      override var recommended: Int = 0,
                      override val distanceFromUser: String = "",
                      override val numberDistanceFromUser: Long = -1,
                      override var position: LatLng? = null,
                      override var hasPhoto: Boolean = false,
                      override var photoId: Int = -1) : AbstractSimpleItem(), Parcelable {
    companion object {
        /**
         * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift
         * every later read onto the wrong field.
         */
        @JvmField val CREATOR: Parcelable.Creator<SimpleItem> = object : Parcelable.Creator<SimpleItem> {
            override fun createFromParcel(parcel: Parcel): SimpleItem {
                return SimpleItem(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readLong(),
                        if (parcel.readInt() != 0) {
                            LatLng.CREATOR.createFromParcel(parcel)
                        } else null,
                        parcel.readInt() != 0,
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SimpleItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a new mutable list on every read, so one caller changing it does not affect
         * another.
         */
        val comparators: MutableList<CollectionComparator<SimpleItem>>
            get() {
                val list: MutableList<CollectionComparator<SimpleItem>> = mutableListOf()
                list.add(
                        CollectionComparator("Nazwa", 1, { first, second -> first.name.compareTo(second.name) })
                )
                list.add(
                        CollectionComparator("Odległość", 2, { first, second ->
                            val firstDistance = first.numberDistanceFromUser
                            val secondDistance = second.numberDistanceFromUser
                            // Orders ascending by numeric distance, e.g. 300 against 1200 gives
                            // -1, and an unknown -1 comes before both.
                            when {
                                firstDistance < secondDistance -> -1
                                firstDistance == secondDistance -> 0
                                else -> 1
                            }
                        })
                )

                return list
            }
    }

    /**
     * Beyond super.equals only id is compared, so two items with the same id but different names
     * or positions are equal when the superclass check passes.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleItem) return false
        if (!super.equals(other)) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Mirrors equals by combining the superclass hash with id, e.g. a super hash of 7 and id 5
        // give 31 * 7 + 5 = 222.
        var result = super.hashCode()
        result = 31 * result + id
        return result
    }

    override fun toString(): String {
        return "SimpleItem(id=$id, categoryId=$categoryId, name=$name, address=$address, recommended=$recommended, " +
                "distanceFromUser=$distanceFromUser, numberDistanceFromUser=$numberDistanceFromUser, " +
                "position=$position, hasPhoto=$hasPhoto, photoId=$photoId)"
    }

    override fun describeContents(): Int {
        // Zero tells Parcelable that the written data holds no special objects such as file
        // descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeInt(recommended)
        parcel.writeString(distanceFromUser)
        parcel.writeLong(numberDistanceFromUser)
        if (position != null) {
            parcel.writeInt(1)
            // LatLng writes its own fields right after the flag, where createFromParcel reads them
            // back through LatLng.CREATOR.
            position!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The boolean is stored as an int 1 or 0 and read back as != 0.
        parcel.writeInt(if (hasPhoto) 1 else 0)
        parcel.writeInt(photoId)
    }
}
