package amistad.framework.pl.treespotframework.router.navigation

/**
 * NO_SOUND is never stored in a RouteSoundSet. It only means no leading sound.
 */
enum class RouteSoundType {
    NO_SOUND,
    DISTANCE_1000,          //general tree spot, distance 1000m
    DISTANCE_500,           //general tree spot, distance 500m
    DISTANCE_200,           //general tree spot, distance 200m
    DISTANCE_100,           //general tree spot, distance 100m
    DISTANCE_50,            //general tree spot, distance 50m
    DISTANCE_0,             //general tree spot, distance 0m
    NAVIGATION_START,       //starts navigating
    NAVIGATION_END,         //ends navigation
    OUT_OF_ROUTE,           //user went out of route
    AT_THE_CROSSROADS,
    DANGER,
    ATTRACTION,
    WILL_REACH_DESTINATION,
    GO_AHEAD,
    TURN_RIGHT,
    TURN_LEFT,
    TURN_EASY_LEFT,
    TURN_EASY_RIGHT,
    TURN_HARD_LEFT,
    TURN_HARD_RIGHT
}
