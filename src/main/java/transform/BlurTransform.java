/*
 * Glide bitmap transformation that blurs by shrinking the source, running two one-dimensional box
 * blurs (rows, then columns) and scaling the result back up to the source's own size. equals,
 * hashCode and the disk cache key all depend only on the radius, so transforms with equal radii
 * share cached results.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs an image: a box blur of the given radius over a copy scaled down to a tenth.
 */
public class BlurTransform extends BitmapTransformation {
    private static final String ID = "transform.BlurTransform";
    private final int radius;

    public BlurTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Each dimension is clamped to at least 1: a 1920×1080 source blurs at 192×108, and an
        // 8-pixel-wide one at 1 pixel wide.
        int width = Math.max(1, toTransform.getWidth() / 10);
        int height = Math.max(1, toTransform.getHeight() / 10);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is scaled with the image: 25 becomes 2 on the small copy, and any radius
        // below 20 becomes 1.
        int r = Math.max(1, radius / 10);
        // In the first pass each row is a line, with pixels 1 apart and lines width apart; the
        // second pass swaps these so each column is a line.
        pixels = boxBlur(boxBlur(pixels, width, height, r, 1, width), height, width, r, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // Scales back to the source's width and height, whatever outWidth and outHeight ask for.
        return Bitmap.createScaledBitmap(result, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    /**
     * Averages each pixel with its neighbours along one axis: step apart within a line, lines
     * lineStep apart.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clamped to the ends of the line and n counts only the pixels
                // inside it, so edge pixels average fewer neighbours: with r = 2, i = 0 averages 3
                // pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int p = in[line * lineStep + k * step];
                    // The unsigned shift keeps alpha in the range 0 to 255; each channel is summed
                    // on its own and divided by n.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Built from the same ID and radius as hashCode, so equal transforms write the same disk
        // cache key.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
