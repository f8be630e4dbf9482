/*
 * Lists one channel type's channels by name and rebuilds the list from ChannelRepository on each
 * resume and each retry. The channels field and the adapter hold the same order, index for index,
 * so a tapped position maps straight to a Channel. Dragging a row reorders the local list, writes
 * it back to the repository and reads it again. The static play routes radio to the radio player
 * and every other type to the fullscreen live player.
 */
package channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import app.binding.ChannelListBinding;

import data.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

import types.ChannelType;

import app.resources.BaseFragment;

import tv.perception.android.R;
import tv.perception.android.model.Channel;
import tv.perception.android.player.Player;
import tv.perception.android.radio.RadioPlayer;

/**
 * The TV or radio channels of the channel repository; a channel plays when tapped, and an order
 * dragged into the list is kept in the repository.
 */
public class ChannelListFragment extends BaseFragment {
    public static final String TAG = ChannelListFragment.class.getName();

    private ChannelListBinding binding;
    private ArrayAdapter<String> adapter;
    /**
     * Mirror of the adapter's rows in the same order: entry i here is row i there.
     */
    private final List<Channel> channels = new ArrayList<>();

    /**
     * A TV or a radio channel list; the argument holds the type's name.
     */
    public static ChannelListFragment newInstance(ChannelType type) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY_TYPE", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelType getChannelType() {
        // Throws when the argument is absent or names no ChannelType; newInstance always sets a
        // valid one.
        return ChannelType.valueOf(requireArguments().getString("EXTRA_CATEGORY_TYPE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ChannelListBinding.inflate(inflater, container, false);
        // Hides the layout's tab strip, since this screen shows one type only.
        binding.tabLayout.setVisibility(View.GONE);
        // Starts empty; showChannels fills it when the screen resumes.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        binding.listView.setAdapter(adapter);
        // The position indexes channels, which holds only while channels stays aligned with the
        // adapter.
        binding.listView.setOnItemClickListener((parent, view, position, id) -> play(requireActivity(), channels.get(position)));
        // Drop events arrive as from and to row indexes and go to move.
        binding.listView.setDropListener(this::move);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Radio gets its own title; any other type is titled as channels.
        setTitleRes(getChannelType() == ChannelType.RADIO ? R.string.radio : R.string.channels, 0);
        showChannels();
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        // A retry that arrives before the view exists is ignored, because showChannels needs the
        // binding and the adapter.
        if (binding != null) {
            showChannels();
        }
    }

    private void showChannels() {
        // Both lists are cleared before they are refilled, so repeated calls never add duplicates.
        channels.clear();
        channels.addAll(ChannelRepository.getChannels(getChannelType()));
        adapter.clear();
        for (Channel channel : channels) {
            adapter.add(channel.getName(true));
        }
        // The header shows the count, for example 12 channels, and the empty image shows only when
        // the count is 0.
        binding.headerText.setText(getString(R.string.channel_count, channels.size()));
        binding.emptyImage.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void move(int from, int to) {
        // Removes first, then inserts, so to counts positions in the shortened list. For example,
        // moving from 0 to 2 in A, B, C, D gives B, C, A, D.
        channels.add(to, channels.remove(from));
        // Replaces the repository's list for this type, so the new order outlives this screen.
        ChannelRepository.setChannels(getChannelType(), channels);
        showChannels();
    }

    /**
     * Plays a TV channel live, or a radio channel under the radio bar.
     */
    public static void play(FragmentActivity activity, Channel channel) {
        if (channel.getType() == ChannelType.RADIO) {
            RadioPlayer.Companion.start(activity, channel, true);
        } else {
            // Any non-radio channel plays live from the current time, in fullscreen.
            Player.play(activity, channel.getId(), System.currentTimeMillis(), null, false, Player.PlayerMode.FULLSCREEN);
        }
    }
}
