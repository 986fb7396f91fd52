/*
 * Converts dp to pixels and decodes bitmaps at a size that suits the editor. loadScaledBitmap and
 * loadBitmap first decode only the image bounds, choose a power-of-two inSampleSize from them,
 * then decode again with that sample. dpToPixels, scaleBitmap and getResizedBitmap simply forward
 * to dpToPx, resizeBitmap and loadScaledBitmap.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Pixel sizes and bitmap decoding for the editor and its layers list. */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the display density and the cast truncates. For example, 25
        // dp at density 2.625 is 65.625, giving 65.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Scales the bitmap to exactly width by height. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return resizeBitmap(bitmap, width, height);
    }

    /** The largest power of two that keeps the smaller side of width by height at least required. */
    public static int calculateInSampleSize(int width, int height, int required) {
        int sample = 1;
        // The loop stops before the smaller side would fall below required. For 4000x3000 with
        // required 700: 3000/2=1500 and 3000/4=750 both pass, 3000/8=375 fails, so 4 is returned.
        // A required of 0 or less returns 1.
        while (required > 0 && Math.min(width, height) / (sample * 2) >= required) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the image at uri (content, file or plain path) with its larger side near maxSide. */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads bounds only, so no pixels are allocated. The stream is opened again
        // below because this pass has used it up.
        try (InputStream in = open(uri, context)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int larger = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        // The same halving is applied to the larger side. A 4000 px side with maxSide 1024 gives
        // 4000/2=2000 (passes) and 4000/4=1000 (fails). The sample is 2 and the result is about
        // 2000 px, so it can be up to twice maxSide.
        while (maxSide > 0 && larger / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = open(uri, context)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode. Turning that into IOException
            // gives callers one failure path.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }

    public static Bitmap getResizedBitmap(Uri uri, Context context, int maxSide) throws IOException {
        return loadScaledBitmap(uri, context, maxSide);
    }

    /** Decodes a drawable resource sampled down towards reqWidth by reqHeight. */
    public static Bitmap loadBitmap(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // The smaller requested size is the target for the image's smaller side.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, Math.min(reqWidth, reqHeight));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        // A Uri with no scheme, such as one parsed from a plain path, is read straight from the
        // file. Any other Uri goes through the ContentResolver.
        if (uri.getScheme() == null) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
