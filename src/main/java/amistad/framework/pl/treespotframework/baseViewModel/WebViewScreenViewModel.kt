/*
 * Loads a page by slug: each new slug on the subject becomes a query built with the shared
 * builder, and the matching row is fetched and converted to a Page.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.converters.PageConverter
import amistad.framework.pl.treespotframework.entities.Page
import amistad.framework.pl.treespotframework.repository.PageRepository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.framework.database.sqlBuilder.PageSqlBuilder

open class WebViewScreenViewModel : RxViewModel() {

    val pageRepository = PageRepository(PageConverter())
    private val pageSubject: Subject<String> = BehaviorSubject.create()
    private val pageSqlBuilder = PageSqlBuilder()

    val pageEmitter: Observable<Page> = pageSubject
            .subscribeOn(Schedulers.computation())
            .distinctUntilChanged()
            .map { slug ->
                pageSqlBuilder
                        .filterBySlug { FilterOption.EQ(it, slug) }
                        .withContent().withName().buildSql(false)
            }
            .flatMapSingle { pageRepository.getAndConvertItem(it) }

    /**
     * The subject keeps the latest slug, so subscribing to the returned stream after this call
     * still runs the query; each subscription runs its own query.
     */
    fun loadPageBySlug(slug: String): Observable<Page> {
        pageSubject.onNext(slug)
        return pageEmitter
    }
}
