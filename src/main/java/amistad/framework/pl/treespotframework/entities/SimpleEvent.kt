/*
 * Holds an event's start and end dates, display strings, category, location and photo info, and
 * flattens itself into an Android Parcel so it can be passed between components. The nested
 * Creator rebuilds an instance by reading the fields back in exactly the order writeToParcel
 * writes them, so adding, removing or reordering a field means changing both methods together. The
 * companion exposes that Creator as CREATOR and builds the sort options, by name and by start
 * date, for lists of events.
 */
package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.util.Date

data class SimpleEvent(
    override var id: Int,
    var dateStart: Date? = null,
    var dateEnd: Date? = null,
    var stringDateStart: String = "",
    var stringDateEnd:String = "",
    override val distanceFromUser: String = "",
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var recommended: Int = 0,
    override val numberDistanceFromUser: Long = -1,
    override var position: LatLng? = null,
    override var hasPhoto: Boolean = false,
    override var photoId: Int = -1) : AbstractSimpleItem() {

    /**
     * Parcels carry no field names, so this write order is the only contract with
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeSerializable(dateStart)
        parcel.writeSerializable(dateEnd)
        parcel.writeString(stringDateStart)
        parcel.writeString(stringDateEnd)
        parcel.writeString(distanceFromUser)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeInt(recommended)
        parcel.writeLong(numberDistanceFromUser)
        // presence flag followed by the position itself
        position?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,0)
        }?:
        run{
            parcel.writeInt(0)
        }
        // Booleans are stored as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if(hasPhoto)1 else 0)
        parcel.writeInt(photoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SimpleEvent> {
        /**
         * Each readString()!! holds because every string field is a non-null String when written,
         * and the position's presence flag decides whether LatLng data follows.
         */
        override fun createFromParcel(parcel: Parcel): SimpleEvent {
            return SimpleEvent(
                parcel.readInt(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                if(parcel.readInt()!=0)LatLng.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt()!=0,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<SimpleEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleEvent> = Creator()

        /**
         * Each call builds a new list, and its labels are read from string resources through
         * TreespotApplication.application, which must already be set.
         */
        fun getComparators(): MutableList<CollectionComparator<SimpleEvent>> {
            val comparatorList : MutableList<CollectionComparator<SimpleEvent>> = ArrayList()
            comparatorList.add(
                CollectionComparator<SimpleEvent>(TreespotApplication.application.getString(R.string.name),1,
                    {s1, s2 -> s1.name.compareTo(s2.name)}))
            // compareValues sorts events with a null dateStart before any dated event.
            comparatorList.add(
                CollectionComparator<SimpleEvent>(TreespotApplication.application.getString(R.string.date),2,
                    {s1, s2 -> compareValues(s1.dateStart, s2.dateStart)}))
            return comparatorList

        }

    }
}
