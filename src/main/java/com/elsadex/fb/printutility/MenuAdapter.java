/*
 * Shows the ServiceEntry records from the ServiceRegistry singleton that are marked shown, as
 * tiles with an icon and a title in the entry's colour, and forwards each tap to an
 * OnMenuClickListener. The list is filled at construction and rebuilt by update, which then
 * redraws all tiles. A listener must be set before the first tap, since onItemClick calls it
 * without a check.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;

import app.container.ServiceEntry;
import prefs.ServiceRegistry;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
{
    private ArrayList<ServiceEntry> items;
    private final Context context;
    private OnMenuClickListener listener = null;

    public interface OnMenuClickListener
    {
        void onMenuClick(View view, int position);
    }

    public MenuAdapter(Context context)
    {
        items = new ArrayList<ServiceEntry>();
        // reloadItems does not use the context, so the list can be filled before the context field
        // is assigned.
        reloadItems();
        this.context = context;
    }
    public class MenuViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView title;
        public MenuViewHolder(View v)
        {
            super(v);
            icon = (ImageView)v.findViewById(R.id.main_img_menuIcon);
            title = (TextView)v.findViewById(R.id.main_txt_menuTitle);
        }
    }

    /**
     * Swaps the argument order to match OnMenuClickListener, which takes the view first.
     */
    private void onItemClick(int index, View v)
    {
        listener.onMenuClick(v, index);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position)
    {
        ServiceEntry item = items.get(position);
        // The icon resource id is also what gets passed to the click
        // listener as the position, not the adapter index.
        int iconId = item.getIconRes();

        holder.icon.setImageResource(iconId);
        int stringId = item.getTitleRes();
        holder.title.setText(stringId);
        // getIconColor is treated as a colour resource id and resolved through ContextCompat
        // against the stored context.
        holder.title.setTextColor(ContextCompat.getColor(context, item.getIconColor()));

        // The click handler is set again on each bind, so a recycled tile reports the icon id of
        // the entry it shows now.
        holder.itemView.setOnClickListener(v -> onItemClick(iconId, v));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_tile_item, parent, false);

        MenuViewHolder vh = new MenuViewHolder(v);
        return vh;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The whole list is rebuilt, so notifyDataSetChanged is used rather than per-item
     * notifications.
     */
    public void update()
    {
        reloadItems();
        notifyDataSetChanged();
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries; hidden entries are skipped, so
     * adapter positions need not match registry indices.
     */
    private void reloadItems()
    {
        items.clear();
        ServiceRegistry registry = ServiceRegistry.getInstance();
        ArrayList<ServiceEntry> entries = registry.getEntries();
        for (ServiceEntry e : entries)
        {
            if (e.isShown())
            {
                items.add(e);
            }
        }
    }

}
