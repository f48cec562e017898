/*
 * Adapter for the weather condition grid: each row is inflated from row_condition and shows one
 * ConditionItem as an icon drawable plus a text value.
 */
package pl.norririo.library.android_weather_library.screen;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.norririo.library.android_weather_library.R;

public class ConditionAdapter extends BaseListAdapter<ConditionItem> {

    private Context context;

    public ConditionAdapter(Context context, BaseItemHolder.OnItemClickListener<ConditionItem> onItemClickListener) {
        super(onItemClickListener);
        this.context = context;
    }

    @Override
    public BaseItemHolder<ConditionItem> createBaseItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the row's root element are
        // ignored.
        View row = LayoutInflater.from(context).inflate(R.layout.row_condition, null);
        return new ConditionHolder(row);
    }

    /**
     * An inner class rather than a static one, so onItemBind can resolve drawables through the
     * adapter's context.
     */
    class ConditionHolder extends BaseItemHolder<ConditionItem>{

        private ImageView icon;
        private TextView description;

        public ConditionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.description);
        }

        @Override
        protected void onItemBind(ConditionItem item) {
            // getDrawableId holds a resource id, which is turned into a drawable through the
            // adapter's context on each bind.
            icon.setImageDrawable(ContextCompat.getDrawable(context, item.getDrawableId()));
            description.setText(item.getValue());
        }

    }

}
