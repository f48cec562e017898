/*
 * Base row holder that remembers the item last bound to it and hands that item to an optional
 * click listener whenever the row view is tapped.
 */
package pl.norririo.library.android_weather_library.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener{

    public OnItemClickListener<T> onItemClickListener;
    T item;

    public BaseItemHolder(View itemView) {
        super(itemView);
        setClickListener(itemView);
    }

    protected void setClickListener(View itemView){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter sets the listener only after construction, so this null check keeps
                // early or listener-less clicks from failing.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    protected void setOnItemClickListener(OnItemClickListener<T> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void bindItem(T item){
        // Stored before onItemBind so that a click always reports the latest bound item, even
        // after the holder is recycled for another row.
        this.item = item;
        onItemBind(item);
    }

    protected abstract void onItemBind(T item);

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(item);
    }

    public interface OnItemClickListener<T>{
        void onItemClick(T clickedItem);
    }

}
