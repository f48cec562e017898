/*
 * Adapter that asks a ViewHolderManager to create holders by view type and binds items from
 * objects. The add and set methods replace objects with a new mutable copy and then notify the
 * view.
 */
package amistad.framework.pl.core.recyclerView.normal

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

open class MultiViewRecyclerAdapter<T>(private val viewHolderManager: ViewHolderManager<T>,
                                       list: RecyclerView) : RecyclerView.Adapter<BaseViewHolder<T>>() {

  /**
   * Caps a count at 6, so 9 gives 6 and 4 gives 4.
   */
  protected fun getMinSize(size: Int) = if (size > 6) 6 else size

  override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) =
      holder.bindViewHolder(position, objects[position])

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
      viewHolderManager.create(viewType, parent)

  override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: List<Any>) {
    // Non-empty payloads go to the partial bind, and an empty list falls back to a full bind.
    if (payloads.isNotEmpty())
      holder.bindWithPayload(position, objects[position], payloads as MutableList<Any>)
    else onBindViewHolder(holder, position)

  }

  override fun getItemCount() = objects.size

  open var objects: List<T> = mutableListOf()

  fun addItems(items: List<T>) {
    objects.toMutableList().apply { addAll(items) }.run { objects = this }
    notifyDataSetChanged()
  }

  fun addItem(item: T) {
    objects.toMutableList().apply { add(item) }.run { objects = this }
    // The new item sits at the last index, so with 3 items before the call it is 3.
    notifyItemInserted(objects.size - 1)
  }

  open fun setItems(data: List<T>) {
    objects = data.toMutableList()
    notifyDataSetChanged()
  }
}
