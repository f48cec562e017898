/*
 * Keeps two flags in the APPLICATION_PREFERENCES store, each read and written through BoolPref
 * under its companion key and false by default.
 */
package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.treespotframework.configuration.TreespotApplication

import pl.norririo.framework.database.preferences.Preferences

class ApplicationPreferences : Preferences("APPLICATION_PREFERENCES", TreespotApplication.application) {
    var wasSegmentTutorialSeen by BoolPref(SEGMENT_CLICK_TUTORIAL, false)

    var wasPanoramaInfoSeen by BoolPref(PANORAMA_INFO_SEEN, false)

    /**
     * Renaming a key makes its saved flag read back false.
     */
    companion object {
        const val SEGMENT_CLICK_TUTORIAL = "SEGMENT_CLICK_TUTORIAL"
        const val PANORAMA_INFO_SEEN = "PANORAMA_INFO_SEEN"
    }
}
