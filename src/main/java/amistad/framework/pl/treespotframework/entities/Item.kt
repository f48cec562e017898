package amistad.framework.pl.treespotframework.entities

import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import kotlinx.android.parcel.Parcelize

/** An item (a place, event or article) with all its details. */
@Parcelize
class Item(override var id: Int = 0) : AbstractItem(id)
