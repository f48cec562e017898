/*
 * Binds Page entities to the base Repository, using PageConverter unless another converter is
 * passed in; it declares no query methods of its own.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.treespotframework.converters.PageConverter
import amistad.framework.pl.treespotframework.entities.Page
import amistad.framework.pl.treespotframework.repository.base.Repository

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder

class PageRepository(
    converter: Converter<Page> = PageConverter()
) : Repository<Page>(converter) {

    private val multimediaSqlBuilder = MultimediaSqlBuilder()


}
