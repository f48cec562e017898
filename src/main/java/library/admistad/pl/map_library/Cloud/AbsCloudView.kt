package library.admistad.pl.map_library.Cloud

/** Shows items in a cloud over a point of the map; a picked item goes to the listener. */
abstract class AbsCloudView<T> {
    protected var cloudItems: List<T> = emptyList()
    protected var itemSelectedListener: OnItemSelectedListener<T>? = null

    fun setItems(items: List<T>) {
        cloudItems = items
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>) {
        itemSelectedListener = listener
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
