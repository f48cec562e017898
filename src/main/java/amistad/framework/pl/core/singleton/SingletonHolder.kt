package amistad.framework.pl.core.singleton

/**
 * Holds one instance built from an argument: prepared once at start, read everywhere after.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    /** The prepared instance; it throws until prepareInstance or createNewInstance was called. */
    val preparedInstance: T
        get() = instance ?: throw IllegalStateException("${javaClass.name}: prepareInstance was not called")

    /** Builds the instance from the argument (at the start) and holds it. */
    fun prepareInstance(arg: A): T = createNewInstance(arg)

    /** Builds a new instance, which replaces the held one. */
    fun createNewInstance(arg: A): T = synchronized(this) {
        creator(arg).also { instance = it }
    }
}
