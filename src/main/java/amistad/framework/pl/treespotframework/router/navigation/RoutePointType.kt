package amistad.framework.pl.treespotframework.router.navigation

/**
 * NORMAL points produce no command text and the image -1.
 */
enum class RoutePointType {
    NORMAL,     //standard point
    START,      //first point on a route
    FINISH,     //last point on a route
    TURN,       //turn in given direction
    CROSS,      //crossroads
    DANGER,     //warning
    ATTRACTION  //point of interest
}
