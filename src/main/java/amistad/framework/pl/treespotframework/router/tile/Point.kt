package amistad.framework.pl.treespotframework.router.tile

/** A point of a tile or of the world in pixels. */
data class Point(var x: Double = 0.0, var y: Double = 0.0) {
    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
}
