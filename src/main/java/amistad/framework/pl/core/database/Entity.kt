package amistad.framework.pl.core.database

/**
 * Base of every entity read from the database. Two entities of the same class are equal when
 * their ids match, which the converters and the auto-notifying adapters rely on.
 */
open class Entity(open val id: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return id == (other as Entity).id
    }

    override fun hashCode(): Int = id
}
