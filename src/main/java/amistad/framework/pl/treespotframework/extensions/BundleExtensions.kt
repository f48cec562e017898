/*
 * Typed put and get pairs for Android Bundle arguments. Each writer stores one value under a fixed
 * key from Constants.Arguments and returns the same Bundle, so calls chain, as in
 * Bundle().putCategoryId(id). Its reader fetches that key back, mostly turning a missing key into
 * null, an empty list, an empty string or a default. A writer and its reader share the key, so
 * values only round-trip when both sides use these helpers. ContextExtensions builds intent extras
 * through them.
 */
package amistad.framework.pl.treespotframework.extensions

import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.database.types.CategoryType

///////////////////// CATEGORIES /////////////////////

fun Bundle.putCategoryList(list: List<ItemCategory>): Bundle {
    // putParcelableArrayList needs an ArrayList, so the list is copied into a new one, and later
    // changes to the caller's list do not reach the bundle.
    putParcelableArrayList(Constants.Arguments.CATEGORIES, ArrayList(list))
    return this
}

fun Bundle.getCategoryList(): ArrayList<ItemCategory> {
    // A missing key yields a fresh empty list instead of null.
    return getParcelableArrayList(Constants.Arguments.CATEGORIES) ?: ArrayList()
}

fun Bundle.putCategory(category: ItemCategory): Bundle {
    putParcelable(Constants.Arguments.CATEGORY, category)
    return this
}

fun Bundle.getCategory(): ItemCategory? = getParcelable(Constants.Arguments.CATEGORY)

fun Bundle.putCategoryType(type: CategoryType): Bundle {
    // Only the type's text is stored, and categoryType rebuilds the value through
    // CategoryType.fromString.
    putString(Constants.Arguments.CATEGORY_TYPE, type.text)
    return this
}

val Bundle.categoryType: CategoryType get() {
    // A missing key is passed on as an empty string instead of null.
    return CategoryType.fromString(getString(Constants.Arguments.CATEGORY_TYPE) ?: "")
}


////////////////////// ITEMS //////////////////////

fun Bundle.putSimpleItem(item: SimpleItem): Bundle {
    putParcelable(Constants.Arguments.ITEM, item)
    return this
}

fun Bundle.getSimpleItem(): SimpleItem? = getParcelable(Constants.Arguments.ITEM)

fun Bundle.putSimpleItems(items: List<AbstractSimpleItem>): Bundle {
    // Copied into an ArrayList for the same reason as in putCategoryList.
    putParcelableArrayList(Constants.Arguments.ITEMS, ArrayList(items));
    return this
}

/**
 * A missing key gives an empty list.
 */
val Bundle.simpleItems: List<AbstractSimpleItem> get() = getParcelableArrayList(Constants.Arguments.ITEMS) ?: listOf()


////////////////////// IDs //////////////////////
fun Bundle.putItemId(itemId: Int): Bundle {
    putInt(Constants.Arguments.ITEM_ID, itemId)
    return this
}

/**
 * getInt returns 0 when the key is absent, so a stored 0 cannot be told apart from a missing id.
 */
val Bundle.itemId: Int get() = getInt(Constants.Arguments.ITEM_ID)


fun Bundle.putCategoryId(categoryId: Int): Bundle {
    putInt(Constants.Arguments.CATEGORY_ID, categoryId)
    return this
}

/**
 * Reads 0 when no category id was stored.
 */
val Bundle.categoryId: Int get() = getInt(Constants.Arguments.CATEGORY_ID)

////////////////////// Sorting //////////////////////
fun Bundle.putListOrientation(orientation: Int): Bundle {
    putInt(Constants.Arguments.LIST_ORIENTATION, orientation)
    return this
}

// Defaults to vertical orientation
val Bundle.listOrientation: Int get() = getInt(Constants.Arguments.LIST_ORIENTATION, 1)


fun Bundle.putListSnap(doSnap: Boolean): Bundle {
    putBoolean(Constants.Arguments.LIST_SNAP, doSnap)
    return this
}

/**
 * A missing key reads as false, meaning no snapping.
 */
fun Bundle.getListSnap(): Boolean = getBoolean(Constants.Arguments.LIST_SNAP)


fun Bundle.putSortOptions(options: List<CollectionSortOption>): Bundle {
    putParcelableArrayList(Constants.Arguments.SORT_OPTIONS, ArrayList(options))
    return this
}

val Bundle.sortOptions: List<CollectionSortOption> get() = getParcelableArrayList<CollectionSortOption>(Constants.Arguments.SORT_OPTIONS)


////////////////////// Slug //////////////////////
fun Bundle.putSlug(slug: String): Bundle {
    putString(Constants.Arguments.SLUG, slug)
    return this
}

/**
 * A missing slug comes back as an empty string, never null.
 */
fun Bundle.getSlug(): String = getString(Constants.Arguments.SLUG) ?: ""


////////////////////// Points //////////////////////

fun Bundle.putLatLong(position: LatLng, key: String = Constants.Arguments.POSITION): Bundle {
    // The key parameter lets several positions share one bundle, as putNavigationPoints does with
    // its separate start and end keys.
    putParcelable(key, position)
    return this
}

fun Bundle.getLatLong(key: String = Constants.Arguments.POSITION): LatLng? = getParcelable(key)

fun Bundle.putNavigationPoints(positions: Pair<LatLng, LatLng>): Bundle {
    // Start and end each go under their own key, and navigationPoints reads them back as a pair.
    this.putLatLong(positions.first, Constants.Arguments.START_POSITION)
    this.putLatLong(positions.second, Constants.Arguments.END_POSITION)
    return this
}

val Bundle.navigationPoints: Pair<LatLng, LatLng>? get() {
    // Returns null unless both points are present. For example, a bundle holding only the start
    // position yields null rather than a half-filled pair.
    return if(this.getLatLong(Constants.Arguments.START_POSITION) == null || this.getLatLong(Constants.Arguments.END_POSITION) == null) null
    else Pair(this.getLatLong(Constants.Arguments.START_POSITION)!!, this.getLatLong(Constants.Arguments.END_POSITION)!!)
}

////////////////////// Extras //////////////////////////
fun Bundle.putMultimedia(multimedia: Multimedia): Bundle {
    putParcelable(Constants.Arguments.MULTIMEDIA, multimedia)
    return this
}

fun Bundle.getMultimedia(): Multimedia? = getParcelable(Constants.Arguments.MULTIMEDIA)

fun Bundle.putNothing(): Bundle {
    // Only a true flag is ever written, so getNothing reports false for any bundle that was never
    // marked.
    putBoolean(Constants.Arguments.NOTHING, true)
    return this
}

fun Bundle.getNothing(): Boolean = getBoolean(Constants.Arguments.NOTHING, false)
