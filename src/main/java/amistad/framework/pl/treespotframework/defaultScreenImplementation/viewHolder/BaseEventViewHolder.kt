/*
 * Shows an event row: the shared item fields are bound through the parent binder first, then the
 * start and end date strings go into their own text views.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.entities.SimpleEvent

import android.view.View
import android.widget.TextView

open class BaseEventViewHolder(itemView: View) : AbstractItemViewHolder<SimpleEvent>(itemView) {

    /**
     * Null when the layout has no view with this id, and then setStartDate writes nothing; the end
     * date works the same way.
     */
    val dateStartTextView: TextView? = itemView.findViewById(getDateStartId())

    val dateEndTextView: TextView? = itemView.findViewById(getDateEndId())

    open fun getDateStartId(): Int = R.id.item_date_start

    open fun getDateEndId(): Int = R.id.item_date_end

    override fun bind(position: Int, entity: SimpleEvent) {
        super.bind(position, entity)
        setStartDate(dateStartTextView, entity)
        setEndDate(dateEndTextView, entity)
    }

    open fun setEndDate(dateEndTextView: TextView?, entity: SimpleEvent) {
        dateEndTextView?.text = entity.stringDateEnd
    }

    open fun setStartDate(dateStartTextView: TextView?, entity: SimpleEvent) {
        dateStartTextView?.text = entity.stringDateStart
    }

}
