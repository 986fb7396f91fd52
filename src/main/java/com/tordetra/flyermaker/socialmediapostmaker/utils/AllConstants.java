package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The editor's shared values: typefaces, panel animations, texture and overlay lists, bitmap files. */
public class AllConstants {

    /** Preference key (int): 1 once the user answered the rating dialog. */
    public static String isRated = "isRated";
    /** The last background bitmap made by the editor's colour and gallery paths. */
    public static Bitmap bitmap;
    /** Text-background textures, drawable btxt0 … (the list position is the number). */
    public static int[] imageId = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3,
            R.drawable.btxt4, R.drawable.btxt5};
    /** Canvas overlays, drawable o1 … (list position + 1). */
    public static int[] overlayArr = {R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4};

    /** The app's text font (BaseActivity.getTextTypeface). */
    public static Typeface getTextTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Medium.ttf");
    }

    /** The app's title font (BaseActivity.getTitleTypeface). */
    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Montserrat-SemiBold.ttf");
    }

    /** A panel sliding up into place. */
    public static Animation getAnimUp(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }

    /** A panel sliding down out of view. */
    public static Animation getAnimDown(Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        return animation;
    }

    /**
     * The texture resId tiled over a bitmap of source's size, each tile as wide as the bar's
     * progress plus 10 px; resId 0 leaves source as it is.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, Bitmap source, SeekBar bar) {
        if (resId == 0) {
            return source;
        }
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), resId);
        int tile = (bar != null ? bar.getProgress() : 90) + 10;
        Bitmap scaled = Bitmap.createScaledBitmap(texture, tile, Math.max(1, tile * texture.getHeight() / texture.getWidth()), true);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /** Decodes the picked image sampled towards width by height. */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, float width, float height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = DimensionUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                (int) Math.min(width, height));
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Saves a design's editable background; returns its path, or null when it can't be written. */
    public static String saveDesignBackground(Context context, Bitmap bitmap) {
        return save(context, bitmap, "design_" + System.currentTimeMillis() + ".png");
    }

    /** Saves a design's thumbnail; returns its path, or null when it can't be written. */
    public static String saveBitmapObject(Context context, Bitmap bitmap) {
        return save(context, bitmap, "thumb_" + System.currentTimeMillis() + ".png");
    }

    public static boolean saveBitmapObject(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String save(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), "designs"), name);
        return saveBitmapObject(context, bitmap, file.getPath()) ? file.getPath() : null;
    }

    public static CharSequence getSpannableString(Context context, Typeface typeface, int stringRes) {
        SpannableString text = new SpannableString(context.getString(stringRes));
        text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The installed app's version code (the cache signature of the background thumbnails). */
    public static Object getVersionInfo() {
        Context context = AppMainApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
