package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.InfoPanelBinding;

import tv.perception.android.R;

/**
 * A scrolling screen of info panel rows (a title, an optional value), for the screens that list
 * entries: More, settings, favourites, my content, subscriptions.
 */
public final class Rows {

    private Rows() {
    }

    public static View screen(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.rows_screen, container, false);
    }

    public static void clear(View screen) {
        ((ViewGroup) screen.findViewById(R.id.rows)).removeAllViews();
    }

    /**
     * Adds a row; without a listener it is a plain heading.
     */
    public static InfoPanelBinding add(View screen, CharSequence title, CharSequence value, View.OnClickListener listener) {
        ViewGroup rows = screen.findViewById(R.id.rows);
        View row = LayoutInflater.from(rows.getContext()).inflate(R.layout.info_panel, rows, false);
        InfoPanelBinding binding = InfoPanelBinding.bind(row);
        binding.titleText.setText(title);
        binding.valueText.setText(value);
        binding.valueText.setVisibility(value == null ? View.GONE : View.VISIBLE);
        binding.detailText.setVisibility(View.GONE);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        rows.addView(row);
        return binding;
    }
}
