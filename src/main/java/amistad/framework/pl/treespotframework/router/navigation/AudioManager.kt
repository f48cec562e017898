package amistad.framework.pl.treespotframework.router.navigation

import kotlin.math.abs

class AudioManager(var sounds: List<RouteSoundSet>) {
    private val tolerance = 15
    private val audioList = mutableListOf<RouteSoundSet>()
    private val cachedAudioList = mutableListOf<RouteSoundSet>()
    private var lastDistance: Double = 0.0
    private var lastNavigationState = NavigationState.NONE

    fun updateAudio(state: NavigationState, distance: Double) {
        // Acts only when distance moved more than 15 since the last time it acted, so small steps
        // add up until they pass this check.
        if (abs(distance - lastDistance) > tolerance) {
            // If entered no route state then add specific sound for this state
            if (state == NavigationState.OUT_OF_ROUTE && lastNavigationState != NavigationState.OUT_OF_ROUTE) {
                // On entering OUT_OF_ROUTE the pending sets are saved and an out-of-route sound is
                // queued. They are restored on the first update back on route.
                cachedAudioList.clear()
                cachedAudioList.addAll(audioList)
                val command = RouteCommand(RoutePointType.NORMAL, 0.0, 0.0, null)
                val soundSet = RouteSoundSet(command, RouteSoundType.NO_SOUND)
                soundSet.soundsCollection += RouteSoundType.OUT_OF_ROUTE
                audioList.add(soundSet)
            } else if (state != NavigationState.OUT_OF_ROUTE) {
                audioList.clear()
                audioList.addAll(cachedAudioList)
                cachedAudioList.clear()
                // Grab any new sound to play from the list of commands based on distance
                for (routeSoundSet in sounds) {
                    // A set is queued when the current distance is within 15 of its
                    // distanceAtRoute.
                    if (abs(distance - routeSoundSet.distanceAtRoute) < tolerance)
                        audioList.add(routeSoundSet)
                }
            }
            lastNavigationState = state
            lastDistance = distance
        }
    }

    fun getAudio() : List<RouteSoundSet> {
        // Drains the queue, so each set is returned by one call only.
        val result = mutableListOf<RouteSoundSet>().apply { addAll(audioList) }
        audioList.clear()
        return result
    }

}
