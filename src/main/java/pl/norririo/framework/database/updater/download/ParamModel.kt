/*
 * A Parcelable record for one item of the colors response; Parcelize generates the parcel code.
 */
package pl.norririo.framework.database.updater.download

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParamModel (

    val param_id: Int,

    val param_name: String,

    val name: String,

    val values: IntArray

): Parcelable
