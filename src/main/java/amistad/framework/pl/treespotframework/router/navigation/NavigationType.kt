/*
 * Enumerates three navigation modes: along a trip by the router, or to its start by Google or by
 * the router.
 */
package amistad.framework.pl.treespotframework.router.navigation

enum class NavigationType {
    ON_TRIP_BY_ROUTER,
    TO_START_BY_GOOGLE,
    TO_START_BY_ROUTER
}
