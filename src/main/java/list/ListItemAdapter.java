/*
 * ListView adapter that fills one layout per row based on the item's type. A profile gives its
 * name and shows a lock icon when locked, terms give their short title, a header gives its title,
 * and any other item gets empty text. setItems copies the given list and redraws.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import entries.ListEntries;
import tv.perception.android.model.ApiTerms;
import tv.perception.android.model.Profile;

/**
 * One text row per item of a list screen: profiles (with a lock icon when locked), terms and
 * headers. Other items (dividers) are empty rows. Only profiles and terms can be clicked. The
 * list type (8 profiles, 64 terms) draws its rows alike.
 */
public class ListItemAdapter extends BaseAdapter {
    private final Context context;
    private List<Object> items = new ArrayList<>();

    public ListItemAdapter(Context context, int type) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        // Because of the copy, later changes to the caller's list reach the adapter only when
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item across setItems.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers and other rows are disabled, so the ListView does not report clicks on them.
        return items.get(position) instanceof Profile || items.get(position) instanceof ApiTerms;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; every field is reset below, so nothing from
        // the row's previous item shows through.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(LayoutIds.profileItem, parent, false);
        Object item = items.get(position);
        TextView name = view.findViewById(ResourceIds.name);
        ImageView icon = view.findViewById(ResourceIds.icon);
        // The text starts as null, so an item of any other type clears the text of a reused row.
        String text = null;
        boolean locked = false;
        if (item instanceof Profile) {
            text = ((Profile) item).getName();
            locked = ((Profile) item).isLocked();
        } else if (item instanceof ApiTerms) {
            text = ((ApiTerms) item).getShortTitle();
        } else if (item instanceof ListEntries.Header) {
            text = ((ListEntries.Header) item).getTitle();
        }
        name.setText(text);
        icon.setImageResource(DrawableRes.lock);
        // The icon shows only for a locked profile; GONE keeps every other row from reserving
        // space for it.
        icon.setVisibility(locked ? View.VISIBLE : View.GONE);
        return view;
    }
}
