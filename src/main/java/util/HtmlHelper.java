package util;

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
}
