/*
 * Builds queries over multimedia rows. With-methods add columns of the row, and withTitle adds the
 * caption through a translation join in the current language. filterByItemId narrows the result to
 * one item's media, and sortByOrdinary orders them. State lives in the inherited SqlBuilder
 * collections, and each method returns the builder for chaining. Parceling stores only a marker,
 * so CREATOR returns a new builder without the collected settings.
 */
package pl.norririo.framework.database.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where
import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.database.table.MultimediaTable

class MultimediaSqlBuilder() : BaseSqlBuilder() {
    /**
     * Only the marker 1 goes into the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pobiera autora.
     */
    fun withAuthor(): MultimediaSqlBuilder {
        columns.add("multimedia.author")

        return this
    }

    /**
     * Pobiera dane związane z zasobem multimedialnym.
     */
    fun withData(): MultimediaSqlBuilder {
        columns.add("multimedia.data")

        return this
    }

    /**
     * Pobiera typ multimedii.
     */
    fun withType(): MultimediaSqlBuilder {
        columns.add("multimedia.type")

        return this
    }

    /**
     * Pobiera id zasobu powiązanego.
     */
    fun withItemId(): MultimediaSqlBuilder {
        columns.add("multimedia.item_id")

        return this
    }

    /**
     * Pobiera podpis.
     */
    fun withTitle(): MultimediaSqlBuilder {
        // This inner join is limited to the language read at this call, so media without a title
        // row in that language drop out of the result.
        joins.add(
                InnerJoin(
                        "multimedia_translation",
                        "multimedia.id",
                        MultimediaTable.Translation.MULTIMEDIA_ID,
                        Where.SimpleWhere("${MultimediaTable.Translation.LANG} = ?", language)
                )
        )

        columns.add(MultimediaTable.Translation.TITLE)

        return this
    }

    /**
     * Filtruje po id przypisanego obiektu.
     * @param func Filtr.
     */
    fun filterByItemId(func: (whereKey: String) -> FilterOption): MultimediaSqlBuilder {
        // Matches multimedia.item_id, the same column that the photo subqueries in ItemSqlBuilder
        // correlate on.
        filterCreator.addToFilter("multimedia.item_id", func)

        return this
    }

    /**
     * Sortuje po ordinary.
     * @param func Sorter.
     */
    fun sortByOrdinary(func: (whereKey: String) -> SortOption): MultimediaSqlBuilder {
        // Passes the column and func to sortCreator unchanged, whereas the other builders call
        // func themselves and store only the resulting SortOption.
        sortCreator.addToSorter("multimedia.ordinary", func)

        return this
    }

    override val tableName = "multimedia"

    override fun idColumn(): String {
        return "multimedia.id"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultimediaSqlBuilder> {
            override fun createFromParcel(parcel: Parcel): MultimediaSqlBuilder? {
                return if (parcel.readInt() != 0)
                    MultimediaSqlBuilder()
                else
                    null
            }

            override fun newArray(size: Int): Array<MultimediaSqlBuilder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
