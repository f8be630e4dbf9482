/*
 * Draws one bitmap on a graphic overlay, placed by the item's transformation matrix, using no
 * Paint.
 */
package tv.perception.android.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapGraphic extends GraphicOverlay.GraphicItem {

    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
