/*
 * Lets any RecyclerView adapter that implements this interface compute a DiffUtil diff between two
 * Entity lists. Items match by id, contents are compared by the caller's function, and payloads
 * come from the caller's creator. The DiffResult is returned, and the caller applies it to the
 * adapter.
 */
package amistad.framework.pl.core.recyclerView

import amistad.framework.pl.core.database.Entity

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

interface AutoUpdatableAdapter {
    fun<T : Entity> RecyclerView.Adapter<*>.autoNotify(oldList: List<T>,newList: List<T>, compareContent: (T, T) -> Boolean, payloadCreator: (T, T) -> Any? ) : DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition].id == newList[newPosition].id

            // DiffUtil calls this only for pairs that areItemsTheSame has already matched by id.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                     compareContent(oldList[oldPosition] , newList[newPosition])

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            // This is called for matched items whose contents differ, and a null result means
            // there is no payload.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return payloadCreator(oldList[oldItemPosition], newList[newItemPosition])
            }
        })
    }
}
