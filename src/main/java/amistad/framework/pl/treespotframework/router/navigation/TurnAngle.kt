/*
 * Names three turn thresholds, each holding its angle as an integer.
 */
package amistad.framework.pl.treespotframework.router.navigation

enum class TurnAngle constructor(val angle:Int){
    MIN_TURN_ANGLE(15),
    LOW_TURN_ANGLE(45),
    HARD_TURN_ANGLE(135)
}
