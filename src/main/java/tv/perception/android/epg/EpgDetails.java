/*
 * Fills a detail card for one programme and, when the programme can be watched, adds a play
 * button. showProgram and showChannel store either an Epg or a channel id with a timestamp in the
 * arguments, then replace the container with a new fragment on the back stack. onCreateView shows
 * a complete Epg directly. Otherwise it looks up the programme on air at that time in
 * EpgRepository on a background task, asking the server first if none is found, and fills the card
 * when the result arrives.
 */
package tv.perception.android.epg;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import app.binding.CardDetailBinding;
import app.resources.BaseFragment;

import data.ChannelRepository;
import data.EpgRepository;

import tasks.ApiTask;

import tv.perception.android.R;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.Player;

/**
 * Details of a programme, or of a channel's programme at a time, shown in a container. A programme
 * on air, or one the channel still keeps (its pltv timespan), can be played from here.
 */
public class EpgDetails extends BaseFragment {
    private static final String EXTRA_EPG = "epg";
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_TIMESTAMP = "timestamp";

    private CardDetailBinding binding;

    public static void showProgram(FragmentManager fm, int containerId, Epg epg, Object source, Object listener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_EPG, epg);
        show(fm, containerId, arguments);
    }

    public static void showChannel(FragmentManager fm, int containerId, int channelId, long timestamp, Object source, Object listener) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_CHANNEL_ID, channelId);
        arguments.putLong(EXTRA_TIMESTAMP, timestamp);
        show(fm, containerId, arguments);
    }

    private static void show(FragmentManager fm, int containerId, Bundle arguments) {
        EpgDetails fragment = new EpgDetails();
        fragment.setArguments(arguments);
        // Adding to the back stack lets Back restore what the container showed before.
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardDetailBinding.inflate(inflater, container, false);
        Epg epg = (Epg) requireArguments().getSerializable(EXTRA_EPG);
        // An Epg whose start is not before its end is handled like a channel-and-time request,
        // using its channel id and start.
        if (epg != null && epg.getStart() < epg.getEnd()) {
            showEpg(epg);
        } else {
            // only the channel and a time are known: the programme then on air, loaded if need be
            int channelId = epg != null ? epg.getChannelId() : requireArguments().getInt(EXTRA_CHANNEL_ID);
            long time = epg != null ? epg.getStart() : requireArguments().getLong(EXTRA_TIMESTAMP);
            // A time of 0 or less means now.
            long at = time > 0 ? time : System.currentTimeMillis();
            new ApiTask<Void, Void, Epg>() {
                @Override
                protected Epg doInBackground(Void... params) {
                    // Only when the repository has no programme at that time is the server asked,
                    // for a 2 ms window around it; the repository is then read again.
                    if (EpgRepository.getEpgAt(channelId, at) == null) {
                        ApiClient.getEpg(channelId, at - 1, at + 1);
                    }
                    return EpgRepository.getEpgAt(channelId, at);
                }

                @Override
                protected void onPostExecute(Epg result) {
                    // A null result leaves the card unfilled.
                    if (binding != null && result != null) {
                        showEpg(result);
                    }
                }
            }.execute();
        }
        // The root is returned at once; a programme that loads later fills this same binding.
        return binding.getRoot();
    }

    private void showEpg(Epg epg) {
        Channel channel = ChannelRepository.getChannel(epg.getChannelId());
        binding.titleText.setText(epg.getName());
        // For example "Sport HD · Mon 3 20:15 - 21:00"; the channel part and its separator are
        // left out when the channel is unknown.
        binding.subtitleText.setText((channel != null ? channel.getName(true) + " · " : "")
                + DateFormat.format("EEE d HH:mm", epg.getStart()) + " - " + DateFormat.format("HH:mm", epg.getEnd()));
        binding.descriptionText.setText(epg.getDescription());
        // Needs a known channel; the programme is watchable when it is on air or still within the
        // channel's pltv timespan.
        boolean watchable = channel != null && (epg.canBeWatched(true) || epg.canBeCatchedUp(true, channel.getPltvTimespan()));
        if (watchable) {
            Button play = new Button(requireContext());
            play.setId(R.id.action_play);
            play.setText(R.string.play);
            // A programme on air plays from the current moment, and any other programme plays from
            // its start.
            play.setOnClickListener(view -> Player.play(requireActivity(), epg.getChannelId(),
                    epg.isCurrent() ? System.currentTimeMillis() : epg.getStart(), epg, false, Player.PlayerMode.FULLSCREEN));
            binding.infoLayout.addView(play);
        }
    }
}
