/*
 * Draws a 4x4 red BitmapGraphic through an 8x8 GraphicOverlay onto a bitmap and checks which
 * pixels it covers.
 */
package tv.perception.android.vision;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicOverlayTest {

    @Test
    public void theOverlayDrawsItsBitmapsThroughItsMatrix() {
        // Created in code with null attributes, so layout below supplies its size.
        GraphicOverlay overlay = new GraphicOverlay(RuntimeEnvironment.getApplication(), null);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        overlay.add(new BitmapGraphic(overlay, image));
        // Gives the overlay an 8x8 size without a parent view.
        overlay.layout(0, 0, 8, 8);
        Bitmap screen = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        overlay.draw(new Canvas(screen));

        // Red at (1,1) and 0, fully transparent, at (6,6) show the 4x4 image is not stretched over
        // the whole 8x8 view.
        assertEquals(Color.RED, screen.getPixel(1, 1));
        assertEquals(0, screen.getPixel(6, 6));
    }
}
