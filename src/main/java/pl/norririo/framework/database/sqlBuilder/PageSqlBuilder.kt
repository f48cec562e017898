/*
 * Builds queries over page, where the language is a column of the page row itself. The text
 * methods therefore filter on page.lang instead of joining a translation table. filterBySlug
 * selects a page by its slug.
 */
package pl.norririo.framework.database.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import android.os.Parcel
import android.os.Parcelable

class PageSqlBuilder() : BaseSqlBuilder() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pobiera nazwę strony.
     */
    fun withName(): PageSqlBuilder {
        columns.add("page.name")

        // Adds page.lang = current language as a filter. withContent adds the same filter, so
        // using both puts the condition in twice with equal values.
        filterCreator.addToFilter(
            FilterOption.EQ("page.lang", language)
        )

        return this
    }

    /**
     * Pobiera treść strony.
     */
    fun withContent(): PageSqlBuilder {
        columns.add("page.content")

        filterCreator.addToFilter(
            FilterOption.EQ("page.lang", language)
        )

        return this
    }

    /**
     * Filtruje po slug.
     * @param func Filtr.
     */
    fun filterBySlug(func: (whereKey: String) -> FilterOption): PageSqlBuilder {
        // Passes the column and func to filterCreator; a slug filter alone does not restrict the
        // language.
        filterCreator.addToFilter(
            "page.slug",
            func
        )

        return this
    }

    override val tableName = "page"

    override fun idColumn(): String {
        return "page.id"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PageSqlBuilder> {
            override fun createFromParcel(parcel: Parcel): PageSqlBuilder? {
                return if (parcel.readInt() != 0)
                    PageSqlBuilder()
                else
                    null
            }

            override fun newArray(size: Int): Array<PageSqlBuilder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
