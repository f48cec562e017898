/*
 * Holds one category repository, one multimedia repository and one page repository, each built
 * with its own converter when a MainRepository is created, so that callers reach all three through
 * one object.
 */
package amistad.framework.pl.treespotframework.repository.base

import amistad.framework.pl.treespotframework.converters.ItemCategoryConverter
import amistad.framework.pl.treespotframework.converters.MultimediaConverter
import amistad.framework.pl.treespotframework.converters.PageConverter
import amistad.framework.pl.treespotframework.repository.CategoryRepository
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import amistad.framework.pl.treespotframework.repository.PageRepository

class MainRepository {

    val categoryRepository = CategoryRepository(ItemCategoryConverter())
    val multimediaRepository = MultimediaRepository(MultimediaConverter())
    val pageRepository = PageRepository(PageConverter())

}
