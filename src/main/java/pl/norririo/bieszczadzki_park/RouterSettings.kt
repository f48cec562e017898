/*
 * Router settings object that only overrides the segment colour parameter id.
 */
package pl.norririo.bieszczadzki_park

import pl.norririo.framework.database.configuration.AbstractRouterSettings

object RouterSettings : AbstractRouterSettings() {
    override val segmentColorParamId = 2
}
