package util;

import tv.perception.android.App;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.core.util.Consumer;
import java.util.List;
import java.util.Locale;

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
    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Line breaks in resource texts become HTML breaks.
     */
    public static String normalize(String text) {
        return text.replace("\n", "<br>");
    }

    /**
     * Digits and a leading "+" only: "+1 (555) 010-99" is "+155501099".
     */
    public static String normalizeNumber(String number) {
        return PhoneNumberUtils.normalizeNumber(number);
    }

    public static String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    public static String formatRating(float rating) {
        return String.format(Locale.getDefault(), "%.1f", rating);
    }

    /**
     * The app's version under a message; with the device's model too when asked.
     */
    public static String getFooter(boolean withDevice) {
        String version;
        try {
            version = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        return "<br><br><small>" + version + (withDevice ? " " + android.os.Build.MODEL : "") + "</small>";
    }

    /**
     * A tap on the span hands the link's text to the listener.
     */
    public static ClickableSpan createClickableSpan(Context context, Consumer<String> listener, String text) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.accept(text);
            }
        };
    }
}
