/*
 * SimpleTrip is a trip summary that Android can pass between components as a Parcelable:
 * writeToParcel flattens every property in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The optional position is stored behind an
 * int presence flag, and hasPhoto is stored as an int. The companion's comparators property builds
 * sort options for lists of trips, one per sortable field, each labelled with a string from the
 * running application's resources.
 */
package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class SimpleTrip(override var id: Int,
                      var distance: Double = 0.0,
                      var duration: Int = 0,
                      var difficulty: Int = 0,
                      override val distanceFromUser: String = "",
                      override var categoryId: Int = 0,
                      override var name: String = "",
                      override var address: String = "",
                      override var recommended: Int = 0,
                      override val numberDistanceFromUser: Long = -1L,
                      override var position: LatLng? = null,
                      override var hasPhoto: Boolean = false,
                      override var photoId: Int = -1) : AbstractSimpleItem() {

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel;
     * reordering either side shifts every later value. The !! on readString is satisfied because
     * the three string properties are non-null, so writeToParcel never writes a null string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
    parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readLong(),
            if (parcel.readInt() != 0) LatLng.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeDouble(distance)
        parcel.writeInt(duration)
        parcel.writeInt(difficulty)
        parcel.writeString(distanceFromUser)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeInt(recommended)
        parcel.writeLong(numberDistanceFromUser)
        // presence flag, followed by the position itself when present
        val currentPosition = position
        // The flag is 1 when a position follows and 0 when it does not, and the constructor
        // decodes it with readInt() != 0 before calling LatLng.CREATOR.
        if (currentPosition != null) {
            parcel.writeInt(1)
            currentPosition.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The Boolean is encoded as 1 or 0; the constructor treats any non-zero value as true.
        parcel.writeInt(if (hasPhoto) 1 else 0)
        parcel.writeInt(photoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun calculateTripDuration(): Int {
        return -1
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleTrip> {
            override fun createFromParcel(parcel: Parcel): SimpleTrip {
                return SimpleTrip(parcel)
            }

            override fun newArray(size: Int): Array<SimpleTrip?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * As a getter, this builds a new list and resolves the labels again on every access, so
         * the labels follow the application's current resources. The ids run from 1 to 4 in the
         * order name, distance, duration, difficulty. Names compare with String.compareTo, which
         * is case-sensitive, so "Zebra" sorts before "apple".
         */
        val comparators: MutableList<CollectionComparator<SimpleTrip>> get() {
            val comparators = mutableListOf<CollectionComparator<SimpleTrip>>()

            comparators.add(CollectionComparator(TreespotApplication.application.getString(R.string.name), 1, { a, b -> a.name.compareTo(b.name) }))
            comparators.add(CollectionComparator(TreespotApplication.application.getString(R.string.distance), 2, { a, b -> a.distance.compareTo(b.distance) }))
            comparators.add(CollectionComparator(TreespotApplication.application.getString(R.string.duration), 3, { a, b -> a.duration.compareTo(b.duration) }))
            comparators.add(CollectionComparator(TreespotApplication.application.getString(R.string.difficulty), 4, { a, b -> a.difficulty.compareTo(b.difficulty) }))

            return comparators
        }
    }
}
