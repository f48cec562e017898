/*
 * Modes of the map's navigation flow; NavigationManager itself sets only NORMAL, the two SETTING
 * states and NAVIGATING.
 */
package pl.norririo.bieszczadzki_park.screen.map

enum class State {
        NORMAL,
        SETTING_STARTING_POINT,
        SETTING_ENDING_POINT,
        MISSING_BOTH,
        MISSING_STARTING_POINT,
        MISSING_ENDING_POINT,
        READY,
        NAVIGATING
    }
