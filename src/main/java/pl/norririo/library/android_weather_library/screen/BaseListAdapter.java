/*
 * Generic RecyclerView adapter that keeps a list of items, builds rows through the subclass's
 * createBaseItemHolder, gives each new holder the shared click listener, and binds holders to
 * items by position.
 */
package pl.norririo.library.android_weather_library.screen;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseItemHolder<T>> {

    protected List<T> items = new ArrayList<>();
    private BaseItemHolder.OnItemClickListener<T> onItemClickListener;

    public BaseListAdapter(BaseItemHolder.OnItemClickListener<T> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<T> newItems){
        // The caller's list is kept, not copied, and the whole view is refreshed; passing null
        // would make getItemCount throw.
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public BaseItemHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder<T> baseItemHolder = createBaseItemHolder(parent, viewType);
        // Set once per holder, so a recycled holder keeps it for every later row it shows.
        baseItemHolder.setOnItemClickListener(onItemClickListener);
        return baseItemHolder;
    }

    public abstract BaseItemHolder<T> createBaseItemHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseItemHolder<T> holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
