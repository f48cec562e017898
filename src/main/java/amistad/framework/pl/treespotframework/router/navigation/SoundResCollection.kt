package amistad.framework.pl.treespotframework.router.navigation

/**
 * Wraps a list of Int resource ids in a data class with value equality.
 */
data class SoundResCollection (val resourcesList: List<Int>)
