package library.admistad.pl.map_library.Cloud

/** Shows items in a cloud over a point of the map; a picked item goes to the listener. */
abstract class AbsCloudView<T> {
    protected var items: List<T> = emptyList()
    protected var onItemSelectedListener: OnItemSelectedListener<T>? = null

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>) {
        onItemSelectedListener = listener
    }

    /** A shown cloud, moved with its map point until removed. */
    interface Cloud<T> {
        fun isRemoved(): Boolean
        fun updatePosition(x: Int, y: Int)
        fun remove()
    }

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }
}
