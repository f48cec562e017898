/*
 * Lists the stages a navigation session passes through, from idle to finished.
 */
package amistad.framework.pl.treespotframework.router.navigation

enum class NavigationState {
    NONE,
    WAITING_FOR_LOCATION,
    NAVIGATING,
    OUT_OF_ROUTE,
    FINISHED
}
