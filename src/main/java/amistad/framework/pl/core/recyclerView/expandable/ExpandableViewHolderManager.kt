package amistad.framework.pl.core.recyclerView.expandable

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Creates the parent and child view holders of a [BaseExpandableRecyclerAdapter], which sets
 * itself as [adapter].
 */
abstract class ExpandableViewHolderManager<P : Parent<C>, C>(protected val layoutInflater: LayoutInflater) {

    var adapter: BaseExpandableRecyclerAdapter<P, C>? = null

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup): BaseParentViewHolder<P, C>

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup): BaseChildViewHolder<P, C>

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int
}
