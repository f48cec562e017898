/*
 * Holds a sort choice's name and id as a parcelable Android value.
 */
package amistad.framework.pl.treespotframework.collectionSort

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CollectionSortOption(
    val name: String,
    val id: Int
) : Parcelable
