/*
 * Builds every view holder by handing the parent to the injected factory and uses a single view
 * type for all items.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.list

import amistad.framework.pl.core.recyclerView.normal.BaseViewHolder
import amistad.framework.pl.core.recyclerView.normal.ViewHolderManager

import android.view.LayoutInflater
import android.view.ViewGroup

class SimpleViewHolderManager<T>(
        layoutInflater: LayoutInflater,
        private val viewHolderCreator: (parent: ViewGroup) -> BaseViewHolder<T>
) : ViewHolderManager<T>(layoutInflater) {

    override fun getType(item: T, position: Int): Int {
        // Because every item returns 0, createViewHolder ignores viewType.
        return 0
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<T> {
        return viewHolderCreator.invoke(parent)
    }
}
