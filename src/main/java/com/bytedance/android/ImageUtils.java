package com.bytedance.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small image and device helpers: dp to px, fitting a bitmap into a box, writing a scaled copy of
 * an image file, and the network check.
 */
public class ImageUtils {

    /** Converts dp to pixels with the display density of the context. */
    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.75 is 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap up or down so that it fits inside w x h with its ratio kept. An empty box
     * (a view not laid out yet) leaves the bitmap as it is.
     */
    public static Bitmap scaleToFit(Context context, Bitmap bitmap, int w, int h) {
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        // For example, 400x200 into a 100x100 box: min(0.25, 0.5) = 0.25, giving 100x50.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // The floor of 1 keeps a very thin bitmap from scaling to 0, which createScaledBitmap
        // rejects.
        int newW = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newH = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }

    /**
     * Writes a copy of the image file src to dst, scaled down so that its longer side is at most
     * maxSide (a smaller image keeps its size); PNG when dst ends in .png, else JPEG.
     */
    public static void saveScaledCopy(String src, String dst, int maxSide) throws IOException {
        if (src == null) {
            throw new IOException("No source file");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions; no pixels are allocated, and a file that can't be read leaves
        // them at -1.
        BitmapFactory.decodeFile(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot read image " + src);
        }
        // Decodes at the largest power-of-two reduction that still keeps the longer side at or
        // above maxSide, then scales the rest of the way.
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For example, longer 4000 and maxSide 1000: 2000 and 1000 pass, 500 fails, so the sample
        // size is 4. A maxSide of 0 or less never samples down.
        while (maxSide > 0 && longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + src);
        }
        // The decoder may round the sampled size, so it is measured again.
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > 0 && longer > maxSide) {
            float scale = (float) maxSide / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        boolean png = dst.toLowerCase().endsWith(".png");
        FileOutputStream out = new FileOutputStream(dst);
        try {
            // PNG ignores the quality value; JPEG is written at 95.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out)) {
                throw new IOException("Cannot write image " + dst);
            }
        } finally {
            // Closed whether or not compress succeeded.
            out.close();
        }
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
