/*
 * Turns one upcoming route event into user-facing text and an icon; the event is its point type,
 * the distance to it, a signed turn angle and an optional item. getCommandText first grades the
 * absolute angle against the TurnAngle thresholds into straight, low, plain, hard or turn-around
 * wording with a side, then wraps or replaces that wording according to the point type.
 * getTextWithDistance appends a localized "in" phrase and a metre or kilometre distance.
 * getCommandImageResourceId picks a drawable on its own, without the text. All strings come from
 * the given Context's resources.
 */
package amistad.framework.pl.treespotframework.router.navigation

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem

import android.content.Context

import java.text.DecimalFormat
import kotlin.math.abs

class RouteCommand(val type:RoutePointType, var distance:Double,  var angle:Double, var item: AbstractItem?) {

    fun getCommandText(context: Context):String? {
        var commandString: String? = null
        // Zero and negative angles take the left wording; the side only shows up in the low, plain
        // and hard grades.
        var translatedAngle = if (angle>0) context.getString(R.string.navigation_to_the_right) else context.getString(R.string.navigation_to_the_left)
        var hard = false
        val angleModule = abs(angle)
        // The grades are tested in ascending order, so each branch covers the band from the
        // previous threshold up to its own. The turn-around test comes after HARD_TURN_ANGLE, so
        // it only catches angles at or beyond both HARD_TURN_ANGLE and 180 minus MIN_TURN_ANGLE.
        if(angleModule < TurnAngle.MIN_TURN_ANGLE.angle)
        {
            commandString = context.getString(R.string.navigation_straight)
        }
        else if(angleModule <TurnAngle.LOW_TURN_ANGLE.angle)
        {
            commandString = context.getString(R.string.navigation_command_format,context.getString(R.string.navigation_low_turn),translatedAngle)
            // hard records that the wording names a side; it stays false for straight and
            // turn-around.
            hard = true
        }
        else if (angleModule < TurnAngle.HARD_TURN_ANGLE.angle) {
            commandString = translatedAngle
            hard = true
        }
        else if (angleModule >= 180 - TurnAngle.MIN_TURN_ANGLE.angle)
        {
            commandString = context.getString(R.string.navigation_turn_around)
        }
        else
        {
            commandString = context.getString(R.string.navigation_command_format,context.getString(R.string.navigation_hard_turn), translatedAngle)
            hard = true
        }
        // For TURN the turn prefix is added only when a side was named, so straight and
        // turn-around texts stay bare. CROSS always prefixes the crossroads phrase. DANGER,
        // ATTRACTION, FINISH and START drop the angle wording for a fixed message.
        if(type == RoutePointType.TURN)
        {
            commandString = if(hard) context.getString(R.string.navigation_command_format,context.getString(R.string.navigation_turn), commandString) else commandString
        }
        else if(type == RoutePointType.CROSS)
        {
            commandString = context.getString(R.string.navigation_command_format,context.getString(R.string.navigation_at_the_crossroads), commandString)
        }
        else if(type == RoutePointType.DANGER)
        {
            commandString = context.getString(R.string.navigation_danger)
        }
        else if(type == RoutePointType.ATTRACTION)
        {
            commandString = context.getString(R.string.navigation_attraction)
        }
        else if(type == RoutePointType.FINISH)
        {
            commandString = context.getString(R.string.navigation_finish)
        }
        else if(type == RoutePointType.START)
        {
            commandString = context.getString(R.string.navigation_start)
        }
        else
        {
            // Only NORMAL reaches this branch, so plain points yield null.
            commandString = null
        }

        return commandString
    }

    fun getTextWithDistance(context: Context): String {
        // The parts are joined with single spaces, and the distance part already ends in a space.
        return String.format("%s %s %s",getCommandText(context),context.getString(R.string.navigation_in), prepareDistanceString(distance))
    }

    /**
     * Examples: 12500 gives "12 km " because the value is truncated. 2345.6 gives "2.35 km "
     * through DecimalFormat with at most two decimals, using the default locale's separator.
     * Exactly 1000 falls to the metre branch as "1000 m ". Metres are also truncated, so 850.7
     * gives "850 m ".
     */
    private fun prepareDistanceString(distance:Double):String
    {
        var distanceString = ""
        if(distance >= 10000)
        {
            distanceString = "${(distance/1000).toInt()} km "
        }
        else if(distance > 1000 && distance < 10000)
        {
            distanceString = DecimalFormat("#.##").format(distance/1000) + " km "
        }
        else
        {
            distanceString = "${distance.toInt()} m "
        }
        // The negative check runs after formatting, so a negative value is formatted and then
        // rejected with IllegalArgumentException.
        if (distance < 0)
            throw IllegalArgumentException("Distance cant be negative")
        return distanceString
    }

    fun getCommandImageResourceId():Int
    {
        // Only TURN and CROSS use the angle, with the same MIN_TURN_ANGLE straight band as the
        // text; outside it, a negative angle shows the left arrow and any other angle the right
        // arrow.
        if (type == RoutePointType.TURN || type == RoutePointType.CROSS)
        {
            if(abs(angle) < TurnAngle.MIN_TURN_ANGLE.angle)
                return R.drawable.navigation_go_ahead
            else
                return if (angle < 0) R.drawable.navigation_turn_left else R.drawable.navigation_turn_right
        }
        else if (type == RoutePointType.DANGER)
        {
            return R.drawable.navigation_warning
        }
        else if (type == RoutePointType.ATTRACTION)
        {
            return R.drawable.navigation_attraction
        }
        else
            return -1
    }

}
