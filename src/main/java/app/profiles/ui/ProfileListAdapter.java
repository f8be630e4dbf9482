/*
 * Binds Profile items into rows that show the profile name and, for locked profiles, a lock icon.
 * getView and getDropDownView follow the same steps and differ only in the row height and side
 * padding they read from Dimens. A new row is inflated only when no convertView is given. Its
 * TextView and ImageView are then cached in a ProfileViewHolder stored as the view tag, so
 * recycled rows skip findViewById.
 */
package app.profiles.ui;

import app.resources.Dimens;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.LayoutIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import util.BitmapUtils;

import tv.perception.android.model.Profile;

public class ProfileListAdapter extends ArrayAdapter<Profile> {

    /**
     * Passes LayoutIds.profileItem as the row layout to ArrayAdapter, and both overrides below
     * inflate that same layout themselves. items is the list the adapter serves.
     */
    public ProfileListAdapter(Context context, ArrayList<Profile> items) {
        super(context, LayoutIds.profileItem, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ProfileViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(LayoutIds.profileItem, parent, false);
            // Height and padding are set only at inflate time, so a recycled dropdown row keeps
            // the values it was created with.
            convertView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(Dimens.dropdownItemHeight);
            convertView.setPadding(getContext().getResources().getDimensionPixelSize(Dimens.dropdownItemPadding), 0, getContext().getResources().getDimensionPixelSize(Dimens.dropdownItemPadding), 0);
            vh = new ProfileViewHolder();
            vh.nameView = convertView.findViewById(ResourceIds.name);
            vh.lockIcon = convertView.findViewById(ResourceIds.icon);
            BitmapUtils.tintIcon(vh.lockIcon, true);
            convertView.setTag(vh);
        } else {
            vh = (ProfileViewHolder) convertView.getTag();
        }
        // The name and the icon state are both rewritten on every bind, because a recycled row may
        // still show the previous profile's data.
        vh.nameView.setText(getItem(position).getName());
        if (getItem(position).isLocked()) {
            vh.lockIcon.setImageResource(DrawableRes.lock);
            vh.lockIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so unlocked rows leave no empty space where the icon
            // would be.
            vh.lockIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(LayoutIds.profileItem, parent, false);
            // Same flow as getDropDownView, but with the itemHeight and itemPadding dimensions
            // instead of the dropdown ones.
            convertView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(Dimens.itemHeight);
            convertView.setPadding(getContext().getResources().getDimensionPixelSize(Dimens.itemPadding), 0, getContext().getResources().getDimensionPixelSize(Dimens.itemPadding), 0);
            vh = new ProfileViewHolder();
            vh.nameView = convertView.findViewById(ResourceIds.name);
            vh.lockIcon = convertView.findViewById(ResourceIds.icon);
            BitmapUtils.tintIcon(vh.lockIcon, true);
            convertView.setTag(vh);
        } else {
            vh = (ProfileViewHolder) convertView.getTag();
        }
        vh.nameView.setText(getItem(position).getName());
        if (getItem(position).isLocked()) {
            vh.lockIcon.setImageResource(DrawableRes.lock);
            vh.lockIcon.setVisibility(View.VISIBLE);
        } else {
            vh.lockIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the two child views found once at inflate time; the adapter reads it back from the row
     * tag.
     */
    private static class ProfileViewHolder {

        TextView nameView;
        ImageView lockIcon;
    }
}
