/*
 * Builds a vertical screen with three day tabs over a list of rows. For the selected day it
 * fetches each TV channel's guide in the background, then lists every channel as a heading
 * followed by its programmes with start and end times. Selecting another tab or retrying the
 * connection reloads, and a programme row expands its details. When the arguments carry a
 * programme, its details open once after the view is created, and the argument is removed so that
 * a later view creation does not open it again.
 */
package epg;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import app.resources.BaseFragment;
import app.views.Rows;

import data.ChannelRepository;
import data.EpgRepository;

import java.util.Calendar;
import java.util.List;

import tasks.ApiTask;

import types.ChannelType;

import tv.perception.android.R;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;

/**
 * The TV guide: a tab per day (yesterday, today, tomorrow) and under it each TV channel's
 * programmes of that day, loaded into the EpgRepository; a programme opens its details. Opened at
 * a programme (EpgNavigator), it shows that programme's details.
 */
public class EpgFragment extends BaseFragment {
    public static final String TAG = EpgFragment.class.getName();
    /**
     * Milliseconds in a day (86,400,000); a day's window runs from its midnight to that midnight
     * plus DAY.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private View rows;
    private TabLayout tabs;

    public static EpgFragment newInstance() {
        return new EpgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new TabLayout(inflater.getContext());
        // The tags are -1, 0 and 1, the day offsets that load() passes to dayStart. Today (tag 0)
        // is selected as it is added, and because the listener is added afterwards this first
        // selection does not trigger a load.
        for (int day = -1; day <= 1; day++) {
            tabs.addTab(tabs.newTab().setText(DateFormat.format("EEE d", dayStart(day))).setTag(day), day == 0);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab reloads; reselecting the current tab does nothing.
                load();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        root.addView(tabs);
        rows = Rows.screen(inflater, root);
        root.addView(rows);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Epg epg = getArguments() != null ? (Epg) getArguments().getSerializable(Epg.EXTRA_EPG) : null;
        if (epg != null) {
            // Removed before posting, so the details open only once even if the view is created
            // again from the same arguments.
            getArguments().remove(Epg.EXTRA_EPG);
            // Posted so that the expansion runs on a later pass of the main thread, after
            // onViewCreated has returned.
            view.post(() -> EpgItemView.expand(this, this, epg));
        }
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleRes(R.string.tv_guide, 0);
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        // rows is null until onCreateView has run, and load() needs the tabs built there.
        if (rows != null) {
            load();
        }
    }

    /**
     * Sets the current time back to midnight in the default time zone, then shifts it by whole
     * days. For example, dayStart(-1) is today's midnight minus 86,400,000 ms.
     */
    private static long dayStart(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + day * DAY;
    }

    private void load() {
        // The selected tab's tag gives the day offset, and the window runs from that day's start
        // to from + DAY.
        long from = dayStart((Integer) tabs.getTabAt(tabs.getSelectedTabPosition()).getTag());
        // The channel list is read on the main thread before the task starts, so the fetch and the
        // later show() both work on the same list.
        List<Channel> channels = ChannelRepository.getChannels(ChannelType.TV);
        new ApiTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (Channel channel : channels) {
                    // The response is discarded; show() reads the programmes from EpgRepository
                    // for the same channel and the same window.
                    ApiClient.getEpg(channel.getId(), from, from + DAY);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The fragment may have lost its view while the requests ran; in that case nothing
                // is drawn.
                if (getView() != null) {
                    show(channels, from);
                }
            }
        }.execute();
    }

    private void show(List<Channel> channels, long from) {
        // Clearing first means a reload or a change of tab replaces the rows instead of adding to
        // them.
        Rows.clear(rows);
        for (Channel channel : channels) {
            Rows.add(rows, channel.getName(true), null, null);
            for (Epg epg : EpgRepository.getEpgs(channel.getId(), from, from + DAY)) {
                // For example, a programme from 20:00 to 21:30 shows as "20:00 - 21:30" in 24-hour
                // format.
                String time = DateFormat.format("HH:mm", epg.getStart()) + " - " + DateFormat.format("HH:mm", epg.getEnd());
                Rows.add(rows, epg.getName(), time, view -> EpgItemView.expand(this, this, epg));
            }
        }
    }
}
