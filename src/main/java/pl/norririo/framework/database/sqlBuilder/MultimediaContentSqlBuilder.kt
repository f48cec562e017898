/*
 * Builds queries over multimedia_content that can fetch the stored content column, keyed by
 * multimedia_content.multimedia_id instead of a column of its own. Like the other builders, it
 * parcels only a marker, and CREATOR rebuilds it through the no-argument constructor.
 */
package pl.norririo.framework.database.sqlBuilder

import android.os.Parcel
import android.os.Parcelable

class MultimediaContentSqlBuilder() : BaseSqlBuilder() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pobiera treść.
     */
    fun withContent(): MultimediaContentSqlBuilder {
        // Adds the content column; this is the builder's only column method.
        columns.add("multimedia_content.content")

        return this
    }
    override val tableName = "multimedia_content"

    override fun idColumn(): String {
        return "multimedia_content.multimedia_id"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultimediaContentSqlBuilder> {
            override fun createFromParcel(parcel: Parcel): MultimediaContentSqlBuilder? {
                return if (parcel.readInt() != 0)
                    MultimediaContentSqlBuilder()
                else
                    null
            }

            override fun newArray(size: Int): Array<MultimediaContentSqlBuilder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
