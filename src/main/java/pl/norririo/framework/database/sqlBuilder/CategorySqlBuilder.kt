/*
 * Builds SQL queries over item_category by adding columns, joins, filters and sort keys to the
 * collections inherited from SqlBuilder. Each method returns the builder, so calls chain. withName
 * brings in the translated name through a join limited to the current language. filterByItemId
 * reaches the category of an item through a join on item. Parceling carries only a marker value,
 * so an unparceled builder comes back through the no-argument constructor.
 */
package pl.norririo.framework.database.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where
import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.database.table.ItemCategoryTable

class CategorySqlBuilder() : BaseSqlBuilder() {
    /**
     * Writes only the marker 1 that CREATOR reads back; no columns, joins or filters go into the
     * parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pobiera nazwę.
     */
    fun withName(): CategorySqlBuilder {
        // The join's language condition takes the value of language at this call, so a later
        // locale change does not alter it. Because the join is inner, categories with no
        // translation in that language drop out of the result.
        joins.add(
                InnerJoin(
                        "item_category_translation",
                        "item_category.id",
                        ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                        Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
                )
        )

        columns.add(ItemCategoryTable.Translation.NAME)

        return this
    }

    /**
     * Pobiera typ.
     */
    fun withType(): CategorySqlBuilder {
        columns.add("item_category.type")

        return this
    }

    /**
     * Pobiera id rodzica.
     */
    fun withParentId(): CategorySqlBuilder {
        columns.add("item_category.parent_id")

        return this
    }

    /**
     * Pobiera datę modyfikacji.
     */
    fun withDateModify(): CategorySqlBuilder {
        columns.add("item_category.date_modify")

        return this
    }

    /**
     * Pobiera kolejność.
     */
    fun withSequence(): CategorySqlBuilder {
        columns.add("item_category.sequence")

        return this
    }

    /**
     * Pobiera publiczność.
     */
    fun withPublicApp(): CategorySqlBuilder {
        columns.add("item_category.public_app")

        return this
    }

    /**
     * Pobiera wszystkie kolumny.
     */
    fun withAll(): CategorySqlBuilder {
        // Adds every column method except withSequence; call that one separately when the order
        // column is needed.
        withName()
        withParentId()
        withPublicApp()
        withDateModify()
        withType()

        return this
    }

    /**
     * Filtruje po typie.
     * @param func Filtr.
     */
    fun filterByType(func: (whereKey: String) -> FilterOption): CategorySqlBuilder {
        filterCreator.addToFilter("item_category.type", func)

        return this
    }

    /**
     * Filtruje po id rodzica.
     * @param func Filtr.
     */
    fun filterByParentId(func: (whereKey: String) -> FilterOption): CategorySqlBuilder {
        filterCreator.addToFilter("item_category.parent_id", func)

        return this
    }

    /**
     * Filtruje po id przypisanego obiektu.
     * @param func Filtr.
     */
    fun filterByItemId(func: (whereKey: String) -> FilterOption): CategorySqlBuilder {
        // Joins item on item.category_id = item_category.id, so a filter on item.id yields the
        // category that item belongs to.
        joins.add(
                InnerJoin(
                        "item",
                        "item.category_id",
                        "item_category.id"
                )
        )

        filterCreator.addToFilter("item.id", func)

        return this
    }

    /**
     * Sortuje po kolejności.
     * @param func Sorter.
     */
    fun sortBySequence(func: (whereKey: String) -> SortOption): CategorySqlBuilder {
        // Unlike the filters, the sort function is applied here to the column name, and only the
        // resulting SortOption is stored.
        sortCreator.addToSorter(func("item_category.sequence"))

        return this
    }

    /**
     * Sortuje po id rodzica.
     * @param func Sorter.
     */
    fun sortByParentId(func: (whereKey: String) -> SortOption): CategorySqlBuilder {
        sortCreator.addToSorter(func("item_category.parent_id"))

        return this
    }

    override val tableName = "item_category"

    override fun idColumn(): String {
        return "item_category.id"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CategorySqlBuilder> {
            // A nonzero marker, which writeToParcel always writes, gives a fresh builder; a zero
            // gives null.
            override fun createFromParcel(parcel: Parcel): CategorySqlBuilder? {
                return if (parcel.readInt() != 0)
                    CategorySqlBuilder()
                else
                    null
            }

            override fun newArray(size: Int): Array<CategorySqlBuilder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
