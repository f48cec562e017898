/*
 * Loads every multimedia content record that the builder's withContent query selects, with no
 * filter. The rows are turned into MultimediaContent objects through the converter, which defaults
 * to MultimediaContentConverter.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.treespotframework.converters.MultimediaContentConverter
import amistad.framework.pl.treespotframework.entities.MultimediaContent
import amistad.framework.pl.treespotframework.repository.base.Repository

import io.reactivex.Single

import pl.norririo.framework.database.sqlBuilder.MultimediaContentSqlBuilder

class MultimediaContentRepository(
    converter: Converter<MultimediaContent> = MultimediaContentConverter()
) : Repository<MultimediaContent>(converter) {

    private val multimediaContentSqlBuilder = MultimediaContentSqlBuilder()



    fun loadMultimedias(): Single<List<MultimediaContent>> {

        val sql = multimediaContentSqlBuilder
            .withContent()
            .buildSql()

        // Prints the built SQL to standard output on each call, before the query is handed on.
        println("sql " + sql)

        return getAndConvertItems(sql)
    }

}
