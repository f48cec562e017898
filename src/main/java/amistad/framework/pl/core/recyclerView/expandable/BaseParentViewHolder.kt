/*
 * Base for parent-row holders of the expandable list; subclasses implement bind, and bindEmpty
 * falls back to bind unless a subclass overrides it.
 */
package amistad.framework.pl.core.recyclerView.expandable

import android.view.View

import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

abstract class BaseParentViewHolder<P : Parent<C>, C> protected constructor(itemView: View) : ParentViewHolder<P, C>(itemView) {

  abstract fun bind(position: Int, parent: P)

  open fun bindEmpty(position: Int, parent: P) {
    bind(position, parent)
  }
}
