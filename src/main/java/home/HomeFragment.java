package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.BaseFragment;

import tv.perception.android.R;

public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getName();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plain_screen, container, false);
    }
}
