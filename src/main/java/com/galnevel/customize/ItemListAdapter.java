package com.galnevel.customize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

/**
 * List and grid adapter whose rows are drawn by an ItemViewBinder. Every row view is an
 * ItemContainer holding the item it shows: createView fills a new container once, and bindView
 * fills it for each item shown in it. The adapter shows the given list itself, not a copy, so
 * changes to the list appear after notifyDataSetChanged.
 */
public class ItemListAdapter extends BaseAdapter {

    private final ArrayList<ITypeData> items;
    private final Context context;
    private ItemViewBinder itemViewBinder;

    public ItemListAdapter(ArrayList<ITypeData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemViewBinder(ItemViewBinder itemViewBinder) {
        this.itemViewBinder = itemViewBinder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ITypeData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContainer container = (ItemContainer) convertView;
        if (container == null) {
            container = new ItemContainer(context);
            container.itemView = itemViewBinder.createView(context, container);
        }
        ITypeData item = items.get(position);
        container.data = item;
        itemViewBinder.bindView(container.itemView, item, position);
        return container;
    }

    /**
     * Row view of the adapter. getData gives the item it shows, for example in an item click
     * listener.
     */
    public static class ItemContainer extends FrameLayout {

        private View itemView;
        private ITypeData data;

        public ItemContainer(Context context) {
            super(context);
        }

        public ITypeData getData() {
            return data;
        }
    }

    public interface ItemViewBinder {

        /**
         * Makes the row's views, usually by inflating a layout into the container, and returns
         * the view that bindView gets.
         */
        View createView(Context context, ItemContainer container);

        void bindView(View view, ITypeData data, int position);
    }
}
