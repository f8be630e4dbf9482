/*
 * Adds table rows for a title's details: the original title and production year when the content
 * has a show, then the genres string. Each row is a label TextView and a value TextView built in
 * code. addRow drops null or empty values, so missing data leaves no blank row. Rows are appended
 * after whatever the table already holds.
 */
package util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

import callbacks.ErrorCallbacks;
import tv.perception.android.R;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.views.expandable.ContentShowDetailTextView;

/**
 * Fills the details table of a title: one label and value row for each thing the show tells.
 */
public class DetailsBinder {
    private final TableLayout table;
    private final LayoutInflater inflater;

    public DetailsBinder(TableLayout table, LayoutInflater inflater) {
        this.table = table;
        this.inflater = inflater;
    }

    public void bind(Activity activity, View.OnClickListener clickListener, ContentShowDetailTextView.ExpandListener expandListener,
                     ErrorCallbacks.Listener errorListener, VodContent content, Object extra, HashMap expandedStates) {
        ApiShow show = content.getShow();
        // Without a show, only the genres row can appear.
        if (show != null) {
            addRow(activity, R.string.original_title, show.getOriginalTitle());
            addRow(activity, R.string.year, show.getYearOfProduction(activity));
        }
        addRow(activity, R.string.genres, content.getGenresString(Integer.MAX_VALUE));
    }

    /**
     * label is a string resource id and value is the text beside it; a null or empty value returns
     * before any view is created.
     */
    private void addRow(Activity activity, int label, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        TableRow row = new TableRow(activity);
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        // Right padding of button_spacing separates the label column from the value column.
        labelView.setPadding(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.button_spacing), 0);
        TextView valueView = new TextView(activity);
        valueView.setText(value);
        row.addView(labelView);
        row.addView(valueView);
        table.addView(row);
    }
}
