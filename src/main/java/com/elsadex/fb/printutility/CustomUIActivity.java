/*
 * Lists the entries held by ServiceRegistry, each with a title, an icon and a switch, and lets the
 * user toggle whether each one is shown. The adapter reads the registry on every call and keeps no
 * copy. Tapping a row flips its switch and writes the new state back to the registry by position.
 * The action bar's up arrow closes the screen.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import app.container.ServiceEntry;
import prefs.ServiceRegistry;

public class CustomUIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ui);
        getSupportActionBar().setTitle(getString(R.string.custom_ui_title));
        setTitle(getString(R.string.custom_ui_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView mainListView = findViewById(R.id.custom_ui_list);

        CustomUiAdapter baseAdap = new CustomUiAdapter(this);

        mainListView.setAdapter(baseAdap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the event is still passed to the superclass
        // afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Adapter positions double as registry indices: getItem, getView and toggleSwitch all look
     * entries up by position.
     */
    public class CustomUiAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CustomUiAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Each call reads the current list from ServiceRegistry, so the count follows the stored
            // services and no copy is kept.
            return ServiceRegistry.getInstance().getEntries().size();
        }

        @Override
        public Object getItem(int position) {
            return ServiceRegistry.getInstance().getEntries().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. Its child views are
            // looked up once and cached in a ViewHolder stored as the view's tag.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_ui_list_item, null);
                holder = new ViewHolder();
                holder.layoutHolder = convertView.findViewById(R.id.custom_ui_layout_holder);
                holder.labelView = convertView.findViewById(R.id.custom_ui_text);
                holder.iconView = convertView.findViewById(R.id.custom_ui_icon);
                holder.switchView = convertView.findViewById(R.id.custom_ui_switch);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            ServiceEntry entry = ServiceRegistry.getInstance().getEntries().get(position);

            holder.labelView.setText(entry.getTitleRes());
            // The icon resource comes from getIconRes, and setImageResource treats that value as
            // a drawable id.
            holder.iconView.setImageResource(entry.getIconRes());

            // Entries that are on by default show no switch, but the switch's checked state is
            // still set from isShown.
            if (entry.isDefaultOn()) {
                holder.switchView.setVisibility(View.GONE);
            }
            else {
                holder.switchView.setVisibility(View.VISIBLE);
            }
            holder.switchView.setChecked(entry.isShown());

            ViewHolder finalHolder = holder;
            // The click listener is set again on every bind, so a recycled row toggles the
            // position it currently shows rather than the one it was built for.
            holder.layoutHolder.setOnClickListener(v -> {
                toggleSwitch(finalHolder, position, v);
            });

            return convertView;
        }

        /**
         * The switch is flipped in place and its new state is written by position, so positions
         * must match the indices in ServiceRegistry.
         */
        private static void toggleSwitch(final ViewHolder holder, final int position, View v) {
            boolean newState = !holder.switchView.isChecked();
            holder.switchView.setChecked(newState);
            ServiceRegistry.getInstance().setServiceVisible(position, newState);
        }
    }
    /**
     * Holds the four child views of a row so that rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        LinearLayout layoutHolder;
        TextView labelView;
        ImageView iconView;
        SwitchCompat switchView;
    }
}
