package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.core.database.Entity
import kotlinx.android.parcel.Parcelize

/** What belongs to a multimedia entry besides its file, such as a panorama's markers (JSON). */
@Parcelize
class MultimediaContent(override val id: Int, var content: String = "") : Entity(id)
