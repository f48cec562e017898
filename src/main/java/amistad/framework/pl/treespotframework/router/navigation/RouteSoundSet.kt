/*
 * Builds the ordered list of sounds to play for one RouteCommand. The sound passed in, such as a
 * distance cue, goes first. After it come sounds derived from the command's point type and, for
 * turns and crossroads, from its angle graded against the TurnAngle thresholds. NO_SOUND is never
 * stored, so the list can be empty.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import kotlin.math.abs

class RouteSoundSet (command: RouteCommand, soundType: RouteSoundType) {
    /**
     * The list is backed by an ArrayList, which addSoundType casts to MutableList so it can append
     * in order.
     */
    var soundsCollection:List<RouteSoundType> = ArrayList()
    var distanceAtRoute :Double = 0.0
    private var item: AbstractItem? = null

    init {
        item = command.item
        addSoundType(soundType)
        when(command.type){
            RoutePointType.START-> addSoundType(RouteSoundType.NAVIGATION_START)
            RoutePointType.FINISH-> {
                // With a lead-in such as DISTANCE_200 the result is [DISTANCE_200,
                // WILL_REACH_DESTINATION]; with NO_SOUND it is [NAVIGATION_END].
                if(soundType == RouteSoundType.NO_SOUND)
                    addSoundType(RouteSoundType.NAVIGATION_END)
                else
                    addSoundType(RouteSoundType.WILL_REACH_DESTINATION)
            }
            RoutePointType.DANGER -> addSoundType(RouteSoundType.DANGER)
            RoutePointType.ATTRACTION -> addSoundType(RouteSoundType.ATTRACTION)
            RoutePointType.CROSS, RoutePointType.TURN-> {
                if(command.type == RoutePointType.CROSS)
                    // For CROSS the crossroads sound precedes the direction, for example
                    // [DISTANCE_100, AT_THE_CROSSROADS, TURN_LEFT].
                    addSoundType(RouteSoundType.AT_THE_CROSSROADS)
                val angleModule = abs(command.angle)
                if(angleModule < TurnAngle.MIN_TURN_ANGLE.angle)
                    addSoundType(RouteSoundType.GO_AHEAD)
                else
                {
                    // Zero and negative angles count as left, as in RouteCommand's text.
                    var turnSound = if(command.angle > 0) RouteSoundType.TURN_RIGHT else RouteSoundType.TURN_LEFT
                    if(angleModule < TurnAngle.LOW_TURN_ANGLE.angle)
                    {
                        when(turnSound)
                        {
                            RouteSoundType.TURN_LEFT -> turnSound = RouteSoundType.TURN_EASY_LEFT
                            RouteSoundType.TURN_RIGHT -> turnSound = RouteSoundType.TURN_EASY_RIGHT
                            else->{}
                        }
                    }
                    else if(angleModule > TurnAngle.HARD_TURN_ANGLE.angle)
                    {
                        when(turnSound)
                        {
                            RouteSoundType.TURN_LEFT -> turnSound = RouteSoundType.TURN_HARD_LEFT
                            RouteSoundType.TURN_RIGHT -> turnSound = RouteSoundType.TURN_HARD_RIGHT
                            else->{}
                        }
                    }
                    addSoundType(turnSound)
                }
            }
            else->{}
        }

    }

    private fun addSoundType(soundType: RouteSoundType) {
        // Filtering here lets callers pass NO_SOUND to mean no lead-in.
        if(soundType != RouteSoundType.NO_SOUND)
            (soundsCollection as MutableList).add(soundType)
    }
}
