/*
 * Gives each entity repository one RXEntityLoader and a default converter. Every method hands a
 * RawSql to that loader and returns a Single, holding either the raw Cursor or the rows turned
 * into entities.
 */
package amistad.framework.pl.treespotframework.repository.base

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import android.database.Cursor
import io.reactivex.Single
import pl.norririo.framework.database.loader.RXEntityLoader

abstract class Repository<T : Entity>(val converter: Converter<T>) {

    val loader: RXEntityLoader<T> = RXEntityLoader()

    fun executeLoad(rawSql: RawSql): Single<Cursor>{
        return loader.load(rawSql)
    }

    /**
     * A converter passed here is used for this call only; otherwise the constructor's converter
     * turns the cursor into the list.
     */
    fun getAndConvertItems(rawSql: RawSql, entityConverter: Converter<T> = this.converter): Single<List<T>> {
        return loader.load({entityConverter.fastConvertToList(it)}, rawSql)
    }

    /**
     * Like getAndConvertItems, but convertSingle yields one entity rather than a list.
     */
    fun getAndConvertItem(rawSql: RawSql, entityConverter: Converter<T> = this.converter): Single<T> {
        return loader.loadSingle({entityConverter.convertSingle(it)}, rawSql)
    }

}
