/*
 * Adds a category-name lookup to the base repository. It builds a category query with the name
 * filtered to one id, then runs it through the category repository of a MainRepository.
 */
package amistad.framework.pl.treespotframework.repository.base

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.entities.ItemCategory
import io.reactivex.Single
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder

abstract class TreespotRepository<T : Entity>(converter: Converter<T>) : Repository<T>(converter) {

    /**
     * Built on first access, once per instance, so repositories that never look up a title create
     * no MainRepository.
     */
    val mainRepository : MainRepository by lazy { MainRepository() }

    fun getTitleByCategoryId(id: Int): Single<ItemCategory> {
        val sql = CategorySqlBuilder()
                .withName()
                .filterById { FilterOption.EQ(it, id) }
                .buildSql()
        return mainRepository.categoryRepository.getAndConvertItem(sql)
    }

}
