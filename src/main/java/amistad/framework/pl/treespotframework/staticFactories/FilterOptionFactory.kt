/*
 * Builds IN filters that match a list of category ids, either on item_category.id or on
 * item.category_id.
 */
package amistad.framework.pl.treespotframework.staticFactories

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

fun fromCategoryIds(categoryIds: List<Int>): FilterOption.IN =
    FilterOption.IN("item_category.id", categoryIds)

fun fromCategoryIdsInItem(categoryIds: List<Int>): FilterOption.IN =
    FilterOption.IN("item.category_id", categoryIds)
