package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the app's home-screen widgets to redraw with the loaded data.
 */
public class WidgetUpdater {

    public void update(Context context) {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()));
    }
}
