/*
 * Reuses the base column list and mapping unchanged, only creating SimpleItem instances from an
 * id.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.treespotframework.entities.SimpleItem

class SimpleItemConverter : AbstractSimpleItemConverter<SimpleItem>() {
    override fun createInstance(id: Int): SimpleItem {
        return SimpleItem(id)
    }
}
