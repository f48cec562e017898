package amistad.framework.pl.core.database

import android.os.Parcelable

/**
 * Base of every entity read from the database; entities travel between screens as Parcelables.
 * Two entities of the same class are equal when their ids match, which the converters and the
 * auto-notifying adapters rely on.
 */
abstract class Entity(open val id: Int) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return id == (other as Entity).id
    }

    override fun hashCode(): Int = id
}
