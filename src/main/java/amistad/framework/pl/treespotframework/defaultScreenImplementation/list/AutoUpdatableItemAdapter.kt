/*
 * Diffs two item lists with DiffUtil on a background thread and passes the result to a callback on
 * the UI thread. The callback is where the caller applies the result to the adapter. It returns
 * the Future from doAsync.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.list

import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

import java.util.concurrent.Future

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

interface AutoUpdatableItemAdapter {

    /**
     * Items match by id. With the default compareContent, matched items always count as unchanged,
     * so only inserts, removals and moves are reported.
     */
    fun <T : AbstractSimpleItem> RecyclerView.Adapter<*>.autoNotify(
            oldList: List<T>,
            newList: List<T>,
            compareContent: (T, T) -> Boolean = { _, _ -> true },
            onCalculateFinished: (DiffUtil.DiffResult) -> Unit
    ) = doAsync {
        // Both lists are read on the background thread, so neither may be mutated until
        // onCalculateFinished runs.
        val result = DiffUtil.calculateDiff(
                object : DiffUtil.Callback() {

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                            oldList[oldItemPosition].id == newList[newItemPosition].id

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                            compareContent(oldList[oldItemPosition], newList[newItemPosition])

                    override fun getOldListSize(): Int = oldList.size

                    override fun getNewListSize(): Int = newList.size

                    // A changed item carries its new distanceFromUser as payload.
                    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                        return newList[newItemPosition].distanceFromUser
                    }
                })

        uiThread {
            onCalculateFinished(result)
        }
    }
}
