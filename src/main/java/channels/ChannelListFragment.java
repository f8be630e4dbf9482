package channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import types.ChannelType;

import app.resources.BaseFragment;

import tv.perception.android.R;

public class ChannelListFragment extends BaseFragment {
    public static final String TAG = ChannelListFragment.class.getName();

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
        return ChannelType.valueOf(requireArguments().getString("EXTRA_CATEGORY_TYPE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plain_screen, container, false);
    }
}
