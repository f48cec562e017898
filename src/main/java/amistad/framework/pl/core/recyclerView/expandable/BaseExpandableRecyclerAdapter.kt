package amistad.framework.pl.core.recyclerView.expandable

import android.view.ViewGroup

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Expandable list whose view holders and view types come from the [ExpandableViewHolderManager].
 * A parent without children is bound with bindEmpty.
 */
open class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(
        parentList: List<P>,
        private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    init {
        viewHolderManager.adapter = this
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
            viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
            viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) {
        if (parent.childList.isEmpty()) parentViewHolder.bindEmpty(parentPosition, parent)
        else parentViewHolder.bind(parentPosition, parent)
    }

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in P, C>, parentPosition: Int, childPosition: Int, child: C & Any) {
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
    }

    override fun getParentViewType(parentPosition: Int): Int =
            viewHolderManager.getParentType(parentPosition, parentList[parentPosition])

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
            viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])
}
