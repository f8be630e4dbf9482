/*
 * Static helpers that read theme attributes, tint bitmaps and drawables, put icons into text and
 * control the soft keyboard. Several public methods are aliases that only delegate to a single
 * implementation. getThemeColor handles colours, ThemeUtils decides dark mode, styleRefreshLayout
 * styles refresh layouts and hideKeyboard hides the keyboard. The class holds no state and cannot
 * be instantiated.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import widgets.SimpleTextWatcher;

/**
 * Bitmaps, theme colours, drawables and the soft keyboard.
 */
public final class BitmapUtils {
    /**
     * insertIcon replaces only the first occurrence of this two-character marker.
     */
    private static final String ICON_PLACEHOLDER = "@@";

    private BitmapUtils() {
    }

    public static int getThemeColor(int attr, Context context) {
        // The attribute is resolved against the context's theme. Where it is not set, getColor
        // falls back to Color.TRANSPARENT, which is 0.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, Color.TRANSPARENT);
        // TypedArray objects are pooled, so they must be recycled once read.
        array.recycle();
        return color;
    }

    public static int getAttrColor(int attr, Context context) {
        return getThemeColor(attr, context);
    }

    public static int resolveColorAttr(int attr, Context context) {
        return getThemeColor(attr, context);
    }

    public static boolean isDarkTheme(Context context) {
        return ThemeUtils.isDarkTheme(context);
    }

    public static boolean isNightMode(Context context) {
        return ThemeUtils.isDarkTheme(context);
    }

    public static boolean isRtl() {
        // Reads the default locale, not a view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A copy of the bitmap with every visible pixel in the given colour.
     */
    public static Bitmap tint(Bitmap bitmap, int color) {
        // The source bitmap stays as it is; drawing goes into a new ARGB_8888 bitmap of the same
        // size.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its colour. A pixel at half alpha becomes
        // the colour at half alpha, and transparent pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static void tintIcon(ImageView icon, boolean tinted) {
        // A null tint list removes any tint. When tinted, the theme's colorControlNormal is used.
        icon.setImageTintList(tinted ? ColorStateList.valueOf(getThemeColor(android.R.attr.colorControlNormal, icon.getContext())) : null);
    }

    public static void tintCompoundDrawables(TextView textView, int colorRes) {
        // colorRes is a colour or colour-state-list resource id.
        TextViewCompat.setCompoundDrawableTintList(textView, ContextCompat.getColorStateList(textView.getContext(), colorRes));
    }

    /**
     * Puts the icon on the given side (0 start, 1 top, 2 end, 3 bottom), tinted with the text colour when asked.
     */
    public static void setCompoundIcon(TextView textView, int side, int iconRes, boolean tinted) {
        // The three unset slots stay 0, which means no drawable, so any other compound drawables
        // are cleared. A side outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        int[] icons = new int[4];
        icons[side] = iconRes;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
        // Using the text's own colour state list lets the icon follow the text colours across
        // pressed, disabled and other states.
        if (tinted)
            TextViewCompat.setCompoundDrawableTintList(textView, textView.getTextColors());
    }

    /**
     * The text with "@@" replaced by the icon (the given drawable, or iconRes) in the given colour.
     */
    public static CharSequence insertIcon(Context context, Drawable icon, String text, int iconRes, int color, int alignment) {
        SpannableString result = new SpannableString(text);
        // Example: in "Press @@ to play" the marker starts at 6, so the span covers 6 to 8. With
        // no marker, the text is returned as a plain spannable and no drawable is loaded.
        int start = text.indexOf(ICON_PLACEHOLDER);
        if (start < 0)
            return result;
        // mutate gives this drawable its own state, so the tint does not reach other users of the
        // same resource.
        Drawable drawable = (icon != null ? icon : ContextCompat.getDrawable(context, iconRes)).mutate();
        drawable.setTint(color);
        // ImageSpan draws from the drawable's bounds; without them the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // alignment takes one of ImageSpan's ALIGN_ constants.
        result.setSpan(new ImageSpan(drawable, alignment), start, start + ICON_PLACEHOLDER.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * From transparent at the top to the screen's background colour at the bottom.
     */
    public static Drawable getOverlayDrawable(Context context) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.TRANSPARENT, getThemeColor(android.R.attr.colorBackground, context)});
    }

    public static Drawable createBackgroundGradient(Context context) {
        return getOverlayDrawable(context);
    }

    public static Drawable getDividerBackground(Context context) {
        // The theme's listDivider drawable is used; the result is null when the theme does not
        // define it.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = array.getDrawable(0);
        array.recycle();
        return divider;
    }

    /**
     * The logo takes at most half of the screen's width.
     */
    public static void fitToScreen(Activity activity, ImageView logo) {
        logo.setAdjustViewBounds(true);
        // On a screen 1080 pixels wide the logo may be at most 540 wide. adjustViewBounds keeps
        // the aspect ratio, so the height scales down along with the width.
        logo.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels / 2);
    }

    public static void styleRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // A single accent colour is used for the spinning indicator.
        refreshLayout.setColorSchemeColors(getThemeColor(android.R.attr.colorAccent, refreshLayout.getContext()));
    }

    public static void applyRefreshStyle(SwipeRefreshLayout refreshLayout) {
        styleRefreshLayout(refreshLayout);
    }

    public static void setupSwipeRefresh(SwipeRefreshLayout refreshLayout) {
        styleRefreshLayout(refreshLayout);
    }

    public static void removeFromParent(View view) {
        // Only a ViewGroup parent can remove a child; a view without a parent is left as it is.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces every existing filter on the field with just this length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The keyboard's action key shows the label and clicks the button.
     */
    public static void setImeAction(String label, EditText editText, View.OnClickListener listener, View button) {
        // The label goes with IME_ACTION_DONE, but the listener below reacts to any editor action.
        editText.setImeActionLabel(label, EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((view, actionId, event) -> {
            // Each editor action, including Enter, acts as a click on the given button. Returning
            // true marks it handled, so the system does not run its own handling.
            listener.onClick(button);
            return true;
        });
    }

    public static void showKeyboard(Activity activity, View view) {
        // The view takes focus first, because the input method shows only for a focused view.
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of the given view, or else of the focused one.
     */
    public static void hideKeyboard(Activity activity, View view) {
        // A null activity makes the call a no-op.
        if (activity == null)
            return;
        // The target is the given view, then the focused view, then the decor view. The decor view
        // always gives a window token to hide against.
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null)
            target = activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void dismissKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    /**
     * The builder's dialog; its positive button is enabled only while the input field holds text.
     * With showKeyboard, the keyboard opens on the input field once it shows.
     */
    public static AlertDialog createInputDialog(AlertDialog.Builder builder, EditText input, Activity activity, boolean showKeyboard) {
        // The listener is attached before the dialog is shown, because getButton has a button to
        // return only once the dialog is showing.
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(shown -> {
            View positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The start state follows any text already in the field, so a prefilled field starts
            // with the button enabled.
            positive.setEnabled(input.length() > 0);
            // From now on each edit re-checks the length; emptying the field disables the button
            // again.
            input.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable text) {
                    positive.setEnabled(text.length() > 0);
                }
            });
            // The keyboard request waits until the dialog is visible, so the input field can take
            // focus.
            if (showKeyboard)
                showKeyboard(activity, input);
        });
        return dialog;
    }
}
