package tv.perception.android.epg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.resources.BaseFragment;
import tv.perception.android.model.Epg;

/**
 * Details of a programme, or of a channel's programme at a time, shown in a container.
 */
public class EpgDetails extends BaseFragment {
    private static final String EXTRA_EPG = "epg";
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    private static final String EXTRA_TIMESTAMP = "timestamp";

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
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        Epg epg = (Epg) requireArguments().getSerializable(EXTRA_EPG);
        text.setText(epg != null ? epg.getNameAndDescription()
                : String.valueOf(requireArguments().getInt(EXTRA_CHANNEL_ID)));
        return text;
    }
}
