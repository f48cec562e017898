/*
 * Names two router stages: created, or still preparing.
 */
package amistad.framework.pl.treespotframework.router

enum class RouterState {
    CREATED, PREPARING
}
