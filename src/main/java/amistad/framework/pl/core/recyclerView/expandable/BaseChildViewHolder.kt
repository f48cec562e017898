/*
 * Base for child-row holders; subclasses bind each child alongside its parent and both positions.
 */
package amistad.framework.pl.core.recyclerView.expandable

import android.view.View

import com.bignerdranch.expandablerecyclerview.ChildViewHolder

abstract class BaseChildViewHolder<P, C>(itemView: View) : ChildViewHolder<C>(itemView) {

  abstract fun bind(parentPosition: Int, childPosition: Int, parent: P, child: C)
}
