/*
 * Builds, for any entity type derived from AbstractSimpleItem, the SQL that selects one item by
 * id. The converter has no default and must be passed in.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.repository.base.TreespotRepository

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

class ItemRepository<T : AbstractSimpleItem>(
    converter: Converter<T>
) : TreespotRepository<T>(converter) {

    private val itemSqlBuilder = ItemSqlBuilder()


    /**
     * Returns the query without running it, so the caller decides where and when to execute it.
     */
    fun createSqlById(itemId: Int) : RawSql {
        return itemSqlBuilder
            .withAllForItem()
            .filterById { FilterOption.EQ(it, itemId) }
            .buildSql()
    }

}
