package amistad.framework.pl.core.recyclerView.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Creates the view holders of a [MultiViewRecyclerAdapter] and hands row clicks to [onViewClicked].
 */
abstract class ViewHolderManager<T>(protected val layoutInflater: LayoutInflater) {

    /** Called with the row's view, its position and its item. */
    var onViewClicked: ((View, Int, T) -> Unit)? = null

    abstract fun getType(item: T, position: Int): Int

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<T>

    fun create(viewType: Int, parent: ViewGroup): BaseViewHolder<T> =
            createViewHolder(viewType, parent).also { holder ->
                if (onViewClicked != null) {
                    holder.onClick = { position, item -> onViewClicked?.invoke(holder.itemView, position, item) }
                }
            }
}
