/*
 * Builds SQL queries over the item table. With-methods add columns and the joins those columns
 * need, filter-methods add conditions through filterCreator, and sort-methods add keys through
 * sortCreator, all on state inherited from SqlBuilder. Translated text comes from
 * item_translation, event dates from event, trip data from trip, and photo data from correlated
 * multimedia subqueries. Most joins are inner, so asking for event, trip or translation columns
 * also drops items that lack those rows. withSimple, withTripAttributes and withAllForItem bundle
 * common column sets, and every method returns the builder for chaining.
 */
package pl.norririo.framework.database.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.LeftOuterJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where
import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.database.types.MultimediaType

class ItemSqlBuilder() : BaseSqlBuilder() {
    /**
     * Writes only the marker 1 that CREATOR checks; the collected columns, joins and filters are
     * not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pobiera typ.
     */
    fun withType(): ItemSqlBuilder {
        columns.add("item.type")

        return this
    }


    /**
     * Pobiera pozycje.
     */
    fun withPosition(): ItemSqlBuilder {
        // Position always comes as two separate result columns, latitude and longitude.
        columns.add("item.latitude")
        columns.add("item.longitude")

        return this
    }

    /**
     * Pobiera opis.
     */
    fun withDesc(): ItemSqlBuilder {
        tables.add("item_translation")

        // This is the same join that withName and filterByName add. The language value is captured
        // now, so a later locale change does not alter this builder's join.
        joins.add(
                InnerJoin(
                        "item_translation",
                        "item.id",
                        "item_translation.item_id",
                        Where.SimpleWhere("item_translation.lang = ?", language)
                )
        )

        columns.add("item_translation.description")

        return this
    }

    /**
     * Pobiera nazwę.
     */
    fun withName(): ItemSqlBuilder {
        columns.add("item_translation.name")

        tables.add("item_translation")

        // This is an inner join, so items with no translation row in the current language drop
        // out. withAllForItem calls this together with withDesc, which adds an identical join.
        joins.add(
                InnerJoin(
                        "item_translation",
                        "item.id",
                        "item_translation.item_id",
                        Where.SimpleWhere("item_translation.lang = ?", language)
                )
        )

        return this
    }

    /**
     * Pobiera id kategorii.
     */
    fun withCategoryId(): ItemSqlBuilder {
        columns.add("item.category_id")

        return this
    }

    /**
     * Pobiera id rodzica.
     */
    fun withParentId(): ItemSqlBuilder {
        columns.add("item.parent_id")

        return this
    }

    /**
     * Pobiera kod pocztowy.
     */
    fun withPostalCode(): ItemSqlBuilder {
        columns.add("item.postal_code")

        return this
    }

    /**
     * Pobiera id miasta pocztowego.
     */
    fun withPostCityId(): ItemSqlBuilder {
        columns.add("item.post_city_id")

        return this
    }

    /**
     * Pobiera id miasta.
     */
    fun withCityId(): ItemSqlBuilder {
        columns.add("item.city_id")

        return this
    }

    /**
     * Pobiera adres.
     */
    fun withAddress(): ItemSqlBuilder {
        columns.add("item.address")

        return this
    }

    /**
     * Pobiera www.
     */
    fun withWww(): ItemSqlBuilder {
        columns.add("item.www")

        return this
    }

    /**
     * Pobiera email.
     */
    fun withEmail(): ItemSqlBuilder {
        columns.add("item.email")

        return this
    }

    /**
     * Pobiera telefon.
     */
    fun withPhone(): ItemSqlBuilder {
        columns.add("item.phone")

        return this
    }

    /**
     * Pobiera czy jest polecany.
     */
    fun withRecommended(): ItemSqlBuilder {
        columns.add("item.recommended")

        return this
    }

    /**
     * Pobiera datę przedawnienia.
     */
    fun withDateExpire(): ItemSqlBuilder {
        columns.add("item.date_expire")

        return this
    }

    /**
     * Pobiera datę modyfikacji.
     */
    fun withDateModify(): ItemSqlBuilder {
        columns.add("item.date_modify")

        return this
    }

    /**
     * Pobiera wagę.
     */
    fun withWeight(): ItemSqlBuilder {
        columns.add("item.weight")

        return this
    }

    /**
     * Pobiera informacje czy posiada zdjęcie.
     */
    fun withHasPhoto(): ItemSqlBuilder {
        // This correlated subquery counts the item's image rows. has_photo is 0 for items without
        // images and otherwise the number of images, not just 1.
        columns.add(
                "(SELECT COUNT(*) FROM multimedia WHERE multimedia.item_id = item.id AND multimedia.type = ${MultimediaType.IMAGE.value}) as has_photo"
        )

        return this
    }

    /**
     * Pobiera informacje o id zdjęcia.
     */
    fun withPhotoId(): ItemSqlBuilder {
        // Like has_photo, only images count: the first one by ordinary. It yields NULL when the
        // item has no image.
        columns.add(
                "(SELECT multimedia.id FROM multimedia " +
                        "WHERE multimedia.item_id = item.id AND multimedia.type = ${MultimediaType.IMAGE.value} " +
                        "ORDER BY multimedia.ordinary LIMIT 1) as photo_id"
        )

        return this
    }

    /**
     * Pobiera datę rozpoczęcia.
     */
    fun withDateStart(): ItemSqlBuilder {
        // The inner join on event.item_id limits results to items that have an event row, and
        // withDateEnd adds an identical join. An item with several event rows yields one row per
        // event.
        joins.add(
                InnerJoin(
                        "event",
                        "item.id",
                        "event.item_id"
                )
        )

        columns.add("event.date_start")

        return this
    }

    /**
     * Pobiera datę zakończenia.
     */
    fun withDateEnd(): ItemSqlBuilder {
        joins.add(
                InnerJoin(
                        "event",
                        "item.id",
                        "event.item_id"
                )
        )

        columns.add("event.date_end")

        return this
    }

    /**
     * Pobiera czas trwania.
     */
    fun withDuration(): ItemSqlBuilder {
        // Because of the inner join on trip, items with no trip row are left out. withDistance and
        // withDifficulty add the same join.
        joins.add(
                InnerJoin(
                        "trip",
                        "item.id",
                        "trip.item_id"
                )
        )

        columns.add("trip.duration")

        return this
    }

    /**
     * Pobiera trudność.
     */
    fun withDifficulty(): ItemSqlBuilder {
        joins.add(
                InnerJoin(
                        "trip",
                        "item.id",
                        "trip.item_id"
                )
        )

        columns.add("trip.difficulty")

        return this
    }

    /**
     * Pobiera dystans.
     */
    fun withDistance(): ItemSqlBuilder {
        joins.add(
                InnerJoin(
                        "trip",
                        "item.id",
                        "trip.item_id"
                )
        )

        columns.add("trip.distance")

        return this
    }

    /**
     * Pobiera wartość dodatkowo-przypisanego parametru enumerable.
     * @param paramId ID przypisywanego dodatkowego parametru.
     * @param alias Wewnętrzna nazwa parametru.
     */
    fun withEnumParam(paramId: Int, alias: String): ItemSqlBuilder {
        // dołączam aby sprawdzić czy skojarzenie istnieje
        joins.add(
                InnerJoin(
                        "item_has_item_param_int",
                        idColumn(),
                        "item_has_item_param_int.item_id"
                )
        )

        // dołączam aby pobrać tłumaczenia enuma
        joins.add(
                InnerJoin(
                        "item_param_enum_translation",
                        "item_param_enum_translation.item_param_enum_id",
                        "item_has_item_param_int.value",
                        Where.SimpleWhere("item_param_enum_translation.lang = ?", language)
                )
        )

        // For paramId 3 and alias "season", this yields the columns season (the translated enum
        // name) and season_value (the stored int). The first join links the item's int parameter
        // rows. The second maps each value to its translation in the current language. Both joins
        // are inner, so items lacking that parameter or its translation are excluded.
        columns.add("item_param_enum_translation.name as $alias")
        columns.add("item_has_item_param_int.value as ${alias}_value")

        // filtruje po wybranym id
        wheres.add(Where.SimpleWhere("item_has_item_param_int.item_param_id = ?", paramId))

        return this
    }

    /**
     * Filtruje po nazwie.
     * @param func Filtr.
     */
    fun filterByName(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // Besides the filter, this adds the item_translation join so that the filtered column
        // exists in the query. The join matches the one from withName, so names are compared only
        // in the current language.
        filterCreator.addToFilter("item_translation.name", func)

        tables.add("item_translation")

        joins.add(
                InnerJoin(
                        "item_translation",
                        "item.id",
                        "item_translation.item_id",
                        Where.SimpleWhere("item_translation.lang = ?", language)
                )
        )

        return this
    }

    /**
     * Filtruje po typie.
     * @param func Filtr.
     */
    fun filterByType(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.type", func)

        return this
    }

    /**
     * Filtruje eventy po id zasobu.
     * @param func Filtr.
     */
    fun filterEventsByObjectId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // Here the item is the event itself: item.id matches event.item_id, and func filters on
        // event.object_id. filterByEventId reverses both roles.
        joins.add(
                InnerJoin(
                        "event",
                        "item.id",
                        "event.item_id"
                )
        )

        filterCreator.addToFilter(
                "event.object_id",
                func
        )

        return this
    }

    /**
     * Wybieram eventy po id eventu.
     * @param func Filtr.
     */
    fun filterByEventId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // This joins the other way round from filterEventsByObjectId: item.id matches
        // event.object_id, and func filters on event.item_id. For an event item with id 7, the
        // result is the items whose id equals the object_id of that event's rows.
        joins.add(
                InnerJoin(
                        "event",
                        "item.id",
                        "event.object_id"
                )
        )

        filterCreator.addToFilter(
                "event.item_id",
                func
        )

        return this
    }

    /**
     * Filtruje po id segmentu trasy.
     * @param func Filtr.
     */
    fun filterBySegmentId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // Here the item is the trip: trip_has_route_segment.trip_id matches item.id, and func
        // filters on route_segment_id. The result is the trips that have a row for the given
        // segment.
        joins.add(
                InnerJoin(
                        "trip_has_route_segment",
                        "item.id",
                        "trip_has_route_segment.trip_id"
                )
        )

        filterCreator.addToFilter(
                "trip_has_route_segment.route_segment_id",
                func
        )

        return this
    }

    /**
     * Filtruje po id wycieczki.
     * @param func Filtr.
     */
    fun filterByTripId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // Here the item is the object linked to a trip: item.id matches trip_has_object.object_id,
        // and func filters on trip_id. An ascending sort on trip_has_object.distance is added on
        // every call, without the caller asking for it.
        joins.add(
                InnerJoin(
                        "trip_has_object",
                        "item.id",
                        "trip_has_object.object_id"
                )
        )

        sortCreator.addToSorter(
                SortOption.ASC("trip_has_object.distance")
        )

        filterCreator.addToFilter(
                "trip_has_object.trip_id",
                func
        )

        return this
    }

    /**
     * Filtruje po poleceniu.
     * @param func Filtr.
     */
    fun filterByRecommended(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.recommended", func)

        return this
    }

    /**
     * Filtruje po wadze.
     * @param func Filtr.
     */
    fun filterByWeight(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.weight", func)

        return this
    }

    /**
     * Filtruje po kategorii.
     * @param func Filtr.
     */
    fun filterByMainCategoryId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.category_id", func)

        return this
    }

    /**
     * Filtruje po jednej z kategorii.
     * @param func Filtr.
     */
    fun filterByAnyCategoryId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // func is called twice, once per column, and the two options are combined with addOr. With
        // func = {FilterOption.EQ(it, 5)}, this matches items whose main category is 5 or that
        // have an extra category 5. The left outer join keeps items with no item_has_category
        // rows, so the main-category branch can still match. An item with several extra categories
        // can come back once per joined row.
        filterCreator.addToFilter(
                func("item.category_id")
                        .addOr(func("item_has_category.category_id")
                )
        )

        joins.add(
                LeftOuterJoin(
                        "item_has_category",
                        "item.id",
                        "item_has_category.item_id"
                )
        )

        return this
    }

    /**
     * Filtruje wycieczki (trasy) po id obiektu.
     * @param func Filtr.
     */
    fun filterTripsByObjectId(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // This is the opposite role to filterByTripId: the item is the trip, joined on
        // trip_has_object.trip_id, and func filters the linked object ids.
        joins.add(
                InnerJoin(
                        "trip_has_object",
                        "item.id",
                        "trip_has_object.trip_id"
                )
        )

        filterCreator.addToFilter(
                "trip_has_object.object_id", func
        )

        return this
    }

    /**
     * Filtruje po typie multimedii.
     * @param func Filtr.
     */
    fun filterByMultimediaType(func: (whereKey: String) -> FilterOption): ItemSqlBuilder {
        // Because of the inner join on multimedia, an item with several media rows that pass the
        // type filter can appear once per row.
        joins.add(
                InnerJoin(
                        "multimedia",
                        "item.id",
                        "multimedia.item_id"
                )
        )

        filterCreator.addToFilter("multimedia.type", func)

        return this
    }

    /**
     * Sortuje po recommended.
     * @param func Sorter.
     */
    fun sortByRecommended(func: (whereKey: String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func("item.recommended"))

        return this
    }

    /**
     * Sortuje po nazwie.
     * @param func Sorter.
     */
    fun sortByName(func: (whereKey: String) -> SortOption): ItemSqlBuilder {
        // Sorting on item_translation.name relies on the translation join from withName or
        // filterByName; this method adds no join itself.
        sortCreator.addToSorter(func("item_translation.name"))

        return this
    }

    /**
     * Sortuje po kategorii.
     * @param func Sorter.
     */
    fun sortByCategoryId(func: (whereKey: String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func("item.category_id"))

        return this
    }

    /**
     * Pobiera proste informacje o obiekcie.
     */
    fun withSimple(): ItemSqlBuilder {
        // Covers name, address, photo count and photo id, category and position.
        withName()
        withAddress()
        withHasPhoto()
        withCategoryId()
        withPosition()
        withPhotoId()

        return this
    }

    /**
     * Pobiera atrybuty wycieczki.
     */
    fun withTripAttributes(): ItemSqlBuilder {
        withDuration()
        withDistance()
        withDifficulty()

        return this
    }

    /**
     * Pobiera wszystkie informacje o obiekcie.
     */
    fun withAllForItem(): ItemSqlBuilder {
        // Adds most plain item columns plus both translation joins. Event, trip, photo id and enum
        // parameter columns are not included, so this call does not drop items that lack event or
        // trip rows.
        withCategoryId()
        withName()
        withDesc()
        withWww()
        withParentId()
        withPostalCode()
        withAddress()
        withCityId()
        withDateExpire()
        withDateModify()
        withEmail()
        withHasPhoto()
        withPosition()
        withPostCityId()
        withRecommended()
        withPhone()

        withWeight()
        withType()


        return this
    }

    override val tableName = "item"

    /**
     * withEnumParam joins the item's parameter rows on this column.
     */
    override fun idColumn(): String {
        return "item.id"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemSqlBuilder> {
            // Returns a fresh builder for any nonzero marker and null for zero.
            override fun createFromParcel(parcel: Parcel): ItemSqlBuilder? {
                return if (parcel.readInt() != 0)
                    ItemSqlBuilder()
                else
                    null
            }

            override fun newArray(size: Int): Array<ItemSqlBuilder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
