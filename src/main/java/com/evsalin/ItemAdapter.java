/*
 * Binds a raw list of ListItem rows into a RecyclerView. onCreateViewHolder inflates list_item.
 * onBindViewHolder fills the holder's two text views, loads the thumbnail into the logo with
 * Picasso and stores the item on the holder. The holder's click handler then reads that stored
 * item to start WebViewAct with url, title and ID extras. Every list element must be a ListItem,
 * or binding throws ClassCastException.
 */
package com.evsalin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalin.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows each {@link ListItem} with its title, description and logo; a tap opens the site in {@link WebViewAct}
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied; its size is getItemCount, so later changes to it show only
     * after the adapter is notified.
     */
    private List items;

    public ItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ListItem item = (ListItem) items.get(position);
        // Remembered so that onClick opens the item this recycled row shows now, not one it showed
        // before.
        holder.item = item;
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        Picasso.with(context).load(item.getThumbnail()).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views and opens its site when the row is tapped
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        ImageView logo;
        ListItem item;

        ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            logo = (ImageView) view.findViewById(R.id.logo);
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewAct.class);
            // These extra keys match the ones BrowserTest uses to start WebViewAct; HomeTest
            // checks them for the second site.
            intent.putExtra("url", item.getUrl());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("ID", item.getId());
            context.startActivity(intent);
        }
    }
}
