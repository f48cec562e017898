/*
 * Builds one row_day row per forecast day and writes the day's name, condition icon and
 * temperature into it. The click listener is passed on to BaseListAdapter.
 */
package pl.norririo.library.android_weather_library.screen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.android_weather_library.R
import pl.norririo.library.android_weather_library.model.global.Weather

/** The forecast's days: each with its name, icon and temperature. */
class DayAdapter(private val context: Context, onItemClickListener: BaseItemHolder.OnItemClickListener<Weather>)
    : BaseListAdapter<Weather>(onItemClickListener) {

    /**
     * With attachToRoot false, the list adds the row itself; the parent only supplies the layout
     * params.
     */
    override fun createBaseItemHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<Weather> =
            DayHolder(LayoutInflater.from(context).inflate(R.layout.row_day, parent, false))

    class DayHolder(itemView: View) : BaseItemHolder<Weather>(itemView) {
        override fun onItemBind(item: Weather) {
            itemView.findViewById<TextView>(R.id.day_name).text = item.getDayName()
            itemView.findViewById<ImageView>(R.id.day_icon).setImageDrawable(item.getIcon(itemView.context))
            // The temperature is formatted into the temperature string resource, which takes it as
            // an integer argument.
            itemView.findViewById<TextView>(R.id.day_temperature).text =
                    itemView.context.getString(R.string.temperature, item.temperature)
        }
    }
}
