package epg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.BaseFragment;

import tv.perception.android.R;

public class EpgFragment extends BaseFragment {
    public static final String TAG = EpgFragment.class.getName();

    public static EpgFragment newInstance() {
        return new EpgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plain_screen, container, false);
    }
}
