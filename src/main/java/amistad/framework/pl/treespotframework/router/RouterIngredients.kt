/*
 * Bundles route points, nodes, segments and an Int-to-IntArray color map into one value.
 */
package amistad.framework.pl.treespotframework.router

data class RouterIngredients(
    val routePoints: List<RoutePoint>,
    val routeNodes: List<RouteNode>,
    val routeSegments: List<RouteSegment>,
    val colorMap: HashMap<Int, IntArray>
)
