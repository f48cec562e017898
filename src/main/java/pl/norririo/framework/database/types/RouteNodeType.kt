/*
 * Four route node kinds, with no values or text attached.
 */
package pl.norririo.framework.database.types

enum class RouteNodeType {
    NORMAL,
    START,
    FINISH,
    ERROR
}
