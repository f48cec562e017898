package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.core.database.Entity
import kotlinx.android.parcel.Parcelize

/** A page of text (HTML) found by its slug, such as the about page. */
@Parcelize
class Page(override val id: Int, var content: String = "", var images: String = "", var name: String = "",
           var slug: String = "") : Entity(id)
