package amistad.framework.pl.treespotframework.extensions

import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.database.types.CategoryType

///////////////////// CATEGORIES /////////////////////

fun Bundle.putCategoryList(list: List<ItemCategory>): Bundle {
    // Bundle only accepts an ArrayList, so the list is copied into one. Each put returns the same
    // Bundle so calls can be chained.
    putParcelableArrayList("categories", ArrayList(list))
    return this
}

fun Bundle.getCategoryList(): ArrayList<ItemCategory> {
    // A missing key gives an empty list instead of null.
    return getParcelableArrayList("categories") ?: ArrayList()
}

fun Bundle.putCategory(category: ItemCategory): Bundle {
    putParcelable("category", category)
    return this
}

fun Bundle.getCategory(): ItemCategory? = getParcelable("category")

fun Bundle.putCategoryType(type: CategoryType): Bundle {
    putString("category_type", type.text)
    return this
}

val Bundle.categoryType: CategoryType get() {
    // A missing key reaches fromString as an empty string. CategoryType decides what that maps to.
    return CategoryType.fromString(getString("category_type") ?: "")
}


////////////////////// ITEMS //////////////////////

fun Bundle.putSimpleItem(item: SimpleItem): Bundle {
    putParcelable("item", item)
    return this
}

fun Bundle.getSimpleItem(): SimpleItem? = getParcelable("item")

fun Bundle.putSimpleItems(items: List<AbstractSimpleItem>): Bundle {
    putParcelableArrayList("items", ArrayList(items));
    return this
}

val Bundle.simpleItems: List<AbstractSimpleItem> get() = getParcelableArrayList("items") ?: listOf()


////////////////////// IDs //////////////////////
fun Bundle.putItemId(itemId: Int): Bundle {
    putInt("item_id", itemId)
    return this
}

/**
 * getInt returns 0 for an absent key, so a stored 0 reads the same as no id.
 */
val Bundle.itemId: Int get() = getInt("item_id")


fun Bundle.putCategoryId(categoryId: Int): Bundle {
    putInt("category_id", categoryId)
    return this
}

/**
 * Also 0 when the key is absent.
 */
val Bundle.categorydId: Int get() = getInt("category_id")

////////////////////// Sorting //////////////////////
fun Bundle.putListOrientation(orientation: Int): Bundle {
    putInt("list_orientation", orientation)
    return this
}

// Defaults to vertical orientation
val Bundle.listOrientation: Int get() = getInt("list_orientation", 1)


fun Bundle.putListSnap(doSnap: Boolean): Bundle {
    putBoolean("list_snap", doSnap)
    return this
}

/**
 * An absent key reads as false.
 */
fun Bundle.getListSnap(): Boolean = getBoolean("list_snap")


fun Bundle.putSortOptions(options: List<CollectionSortOption>): Bundle {
    putParcelableArrayList("sort_options", ArrayList(options))
    return this
}

val Bundle.sortOptions: List<CollectionSortOption> get() = getParcelableArrayList<CollectionSortOption>("sort_options")


////////////////////// Slug //////////////////////
fun Bundle.putSlug(slug: String): Bundle {
    putString("slug", slug)
    return this
}

/**
 * An absent slug reads as an empty string.
 */
fun Bundle.getSlug(): String = getString("slug") ?: ""


////////////////////// Points //////////////////////

fun Bundle.putLatLong(position: LatLng, key: String = "position"): Bundle {
    putParcelable(key, position)
    return this
}

fun Bundle.getLatLong(key: String = "position"): LatLng? = getParcelable(key)

/**
 * The two ends use their own keys, so they never overwrite a point stored under the default
 * "position" key.
 */
fun Bundle.putNavigationPoints(positions: Pair<LatLng, LatLng>): Bundle {
    this.putLatLong(positions.first, "start_position")
    this.putLatLong(positions.second, "end_position")
    return this
}

val Bundle.navigationPoints: Pair<LatLng, LatLng>? get() {
    // Both ends must be present. If either is missing the result is null, never a half-filled
    // pair.
    return if(this.getLatLong("start_position") == null || this.getLatLong("end_position") == null) null
    else Pair(this.getLatLong("start_position")!!, this.getLatLong("end_position")!!)
}

////////////////////// Extras //////////////////////////
fun Bundle.putMultimedia(multimedia: Multimedia): Bundle {
    putParcelable("multimedia", multimedia)
    return this
}

fun Bundle.getMultimedia(): Multimedia? = getParcelable("multimedia")

fun Bundle.putNothing(): Bundle {
    // Only a marker entry; the stored value is always true.
    putBoolean("nothing", true)
    return this
}

fun Bundle.getNothing(): Boolean = getBoolean("nothing", false)
