/*
 * Holds the result of one position update: the state, the status text, the image resource, the
 * distance covered and the total distance, and the sounds to play.
 */
package amistad.framework.pl.treespotframework.router.navigation

data class NavigationMessage(val state: NavigationState,
                             val statusText: String,
                             val imageResource: Int,
                             val currentDistance: Double,
                             val totalDistance: Double,
                             val sounds: AvailableSounds
)
