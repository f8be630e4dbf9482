package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import search.SearchFragment;

import types.Destination;

import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.views.bottomNavigation.BottomNavigationController;

/**
 * Opens on the main screen what a launch or new intent asks for. The screens' own extras (the VOD
 * portal's category path, the PVR portal's album) travel on as the screen's arguments. A deep link
 * (app_scheme://open?...) or extras name a search term, or a channel, programme, recording or
 * title through the search screen's factories (categoryId channel, epg-..., pvr or vod, with
 * contentId and startTimestamp or position), or a VOD category path (categoryPath=id/id/...).
 */
public final class IntentRouter {

    public static void route(Activity activity, Intent intent, boolean launch) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(name);
                if (name.equals("contentId")) {
                    extras.putInt(name, Integer.parseInt(value));
                } else if (name.equals("startTimestamp") || name.equals("position")) {
                    extras.putLong(name, Long.parseLong(value));
                } else {
                    extras.putString(name, value);
                }
            }
        }
        if (extras.isEmpty() || !(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        Destination destination = null;
        if (extras.containsKey("open_settings")) {
            destination = Destination.SETTINGS;
        } else if (extras.getBoolean("extra_open_vod_portal")) {
            destination = Destination.VOD;
        } else if (extras.getBoolean("EXTRA_OPEN_PVR_PORTAL")) {
            destination = Destination.PVR;
        } else if (extras.getString("categoryPath") != null) {
            ArrayList<VodCategoryPathItem> path = new ArrayList<>();
            for (String id : extras.getString("categoryPath").split("/")) {
                path.add(new VodCategoryPathItem(id, null));
            }
            extras.putSerializable("extra_backstack_items", path);
            destination = Destination.VOD;
        } else if (extras.getString("term") != null || extras.getString("categoryId") != null) {
            boolean hasId = extras.containsKey("contentId");
            // a new search screen each time: a reused one would not read its new arguments
            BottomNavigationController.navigateToFragment(main, SearchFragment.Companion.createWithArgs(extras.getString("term"),
                    extras.getString("categoryId"), hasId ? extras.getInt("contentId") : null,
                    extras.getLong("startTimestamp", -1), extras.getLong("position", -1)), false);
        }
        if (destination != null) {
            main.bottomNavigation.openAction(destination, extras);
        }
    }
}
