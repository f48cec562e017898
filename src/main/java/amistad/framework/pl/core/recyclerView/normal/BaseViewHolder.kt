/*
 * Base holder for plain lists. bindViewHolder attaches the optional click callback, which receives
 * that bind's position and entity, then calls the subclass bind.
 */
package amistad.framework.pl.core.recyclerView.normal

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
  internal var onClick: ((Int, T) -> Unit)? = null

  fun bindViewHolder(position: Int, entity: T) {
    if (onClick != null) itemView.setOnClickListener { onClick?.invoke(position, entity) }
    bind(position, entity)
  }


  protected abstract fun bind(position: Int, entity: T)

  open fun bindWithPayload(position: Int, t: T, payloads: MutableList<Any>) {}
}
