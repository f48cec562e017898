/*
 * Trip is a Parcelable trip record holding an id, distance, duration and difficulty, written and
 * read back in the same fixed order through CREATOR. It also has a params map that is not part of
 * the parcel.
 */
package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import android.os.Parcel
import android.os.Parcelable

class Trip(override var id: Int,
           var distance: Double = 0.0,
           var duration: Int = 0,
           var difficulty: Int = 0) : AbstractItem() {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * writeToParcel does not write params, so a Trip rebuilt through CREATOR always starts with an
     * empty map.
     */
    val params: HashMap<String, Pair<Int, String>> = hashMapOf()

    /**
     * The order int, double, int, int must stay in step with the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeDouble(distance)
        parcel.writeInt(duration)
        parcel.writeInt(difficulty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Trip> {
            override fun createFromParcel(parcel: Parcel): Trip {
                return Trip(parcel)
            }

            override fun newArray(size: Int): Array<Trip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
