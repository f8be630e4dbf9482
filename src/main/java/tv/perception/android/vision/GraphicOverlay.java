/*
 * Keeps a list of GraphicItem objects, and each one draws itself on this view's canvas. Adding an
 * item schedules a redraw, and onDraw then walks the list in the order the items were added. Every
 * item reaches the overlay's one shared Matrix through getTransformationMatrix.
 */
package tv.perception.android.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over a camera image: it draws its graphics through the matrix that maps image
 * coordinates to its own.
 */
public class GraphicOverlay extends View {

    public abstract static class GraphicItem {
        /**
         * Each item holds its overlay only to reach the matrix. All items of one overlay get the
         * same Matrix object, so a change to it moves all of them.
         */
        private final GraphicOverlay overlay;

        public GraphicItem(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public Matrix getTransformationMatrix() {
            return overlay.transformationMatrix;
        }
    }

    private final List<GraphicItem> graphics = new ArrayList<>();
    private final Matrix transformationMatrix = new Matrix();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(GraphicItem graphic) {
        graphics.add(graphic);
        // postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Items draw in the order they were added, so later items paint over earlier ones.
        for (GraphicItem graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
