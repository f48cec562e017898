/*
 * Stand-in for recyclerview-animators' LandingAnimator: no build of it for the support library's
 * RecyclerView is served, and the old one lacks the RecyclerView 28 animator methods.
 */
package jp.wasabeef.recyclerview.animators

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

/** Added items land: they fade in while shrinking from one and a half times their size. */
class LandingAnimator : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.scaleX = 1.5f
        holder.itemView.scaleY = 1.5f
        holder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(addDuration).start()
        return super.animateAdd(holder)
    }

    override fun onAddFinished(item: RecyclerView.ViewHolder) {
        item.itemView.scaleX = 1f
        item.itemView.scaleY = 1f
    }
}
