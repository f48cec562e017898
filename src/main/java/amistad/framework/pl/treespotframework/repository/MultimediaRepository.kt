/*
 * Loads Multimedia records with the author, data, type and item-id parts the builder adds, either
 * all records for one item or one record by its own id. Both methods use the same builder field
 * and hand the SQL to the base class, which returns a Single. MultimediaConverter is the default
 * converter.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.converters.MultimediaConverter
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.repository.base.Repository

import io.reactivex.Single

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder

class MultimediaRepository(
    converter: Converter<Multimedia> = MultimediaConverter()
) : Repository<Multimedia>(converter) {

    private val multimediaSqlBuilder = MultimediaSqlBuilder()


    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> {

        val sql = multimediaSqlBuilder
            .withAuthor()
            .withData()
            .withType()
            .withItemId()
            .filterByItemId { FilterOption.EQ(it, itemId) }
            .buildSql()

        return getAndConvertItems(sql)
    }


    /**
     * Differs from loadMultimedias only in filtering on the multimedia id and asking for one
     * converted item instead of a list.
     */
    fun loadMultimedia(id: Int): Single<Multimedia> {

        val sql = multimediaSqlBuilder
            .withAuthor()
            .withData()
            .withType()
            .withItemId()
            .filterById { FilterOption.EQ(it, id) }
            .buildSql()

        return getAndConvertItem(sql)

    }

}
