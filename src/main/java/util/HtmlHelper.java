package util;

import java.util.List;
import android.text.TextUtils;
import tv.perception.android.App;

/**
 * Texts with plural forms are written "singular|plural"; ${count} stands for the number.
 */
public final class HtmlHelper {

    private HtmlHelper() {
    }

    public static String pluralize(CharSequence forms, int count, boolean withCount) {
        String[] parts = forms.toString().split("\\|");
        String form = count == 1 || parts.length == 1 ? parts[0] : parts[1];
        return withCount ? count + " " + form : form;
    }

    /**
     * Reads the string resource of the given name, e.g. "monthlyPricingOptionDesc".
     */
    public static String getPeriodDescription(String name, int count, boolean withCount) {
        int resId = App.getContext().getResources().getIdentifier(name, "string", App.getContext().getPackageName());
        return pluralize(App.getContext().getString(resId), count, withCount).replace("${count}", String.valueOf(count));
    }

    public static String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }
}
