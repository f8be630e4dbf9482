/*
 * Wraps the top section frame. bind fails with a NullPointerException naming the ID when the
 * shadow view is missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import app.resources.ResourceIds;

/**
 * Binds the browse screen's section_top include: a frame with its shadow view.
 */
public final class SectionTopBinding {
    private final FrameLayout root;
    public final View shadow;

    private SectionTopBinding(FrameLayout root, View shadow) {
        this.root = root;
        this.shadow = shadow;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static SectionTopBinding bind(View rootView) {
        View shadow = rootView.findViewById(ResourceIds.shadow);
        if (shadow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ResourceIds.shadow)));
        }
        // The root is cast only after the shadow check, so a missing shadow is reported before a
        // wrong root type could throw ClassCastException.
        return new SectionTopBinding((FrameLayout) rootView, shadow);
    }
}
