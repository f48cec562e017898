package amistad.framework.pl.core.singleton

/**
 * Holds one instance, built from the argument of the first getInstance call.
 */
open class SimpleSingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }
}
