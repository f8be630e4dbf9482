package util;

import androidx.core.text.HtmlCompat;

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

    /**
     * Keeps the line breaks of a plain text when it is read as HTML.
     */
    public static String normalize(String text) {
        return text.replace("\n", "<br>");
    }

    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
