package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.treespotframework.entities.Item

open class ItemConverter : AbstractItemConverter<Item>() {
    override fun createInstance(id: Int) = Item(id)
}
