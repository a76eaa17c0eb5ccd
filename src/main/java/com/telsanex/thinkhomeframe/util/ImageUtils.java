package com.telsanex.thinkhomeframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.telsanex.core.ws.TelsaNexHttpTransport;

import java.io.ByteArrayOutputStream;

/**
 * Pictures: the address of an uploaded picture, the Base64 text an upload sends, and icons drawn
 * on round or rounded backgrounds.
 */
public class ImageUtils {
    /** Where the cloud keeps the pictures that users upload; FImage holds the file name. */
    private static final String IMAGE_URL = "http://img.vendor.example/controller/CustomImg/";

    /**
     * An empty name stays empty, so the image loader shows its empty-address picture. The address
     * follows the telsanex.service.url setting, as every cloud call does.
     */
    public static String getImageUrl(String imageName) {
        return TextUtils.isEmpty(imageName) ? imageName : TelsaNexHttpTransport.redirect(IMAGE_URL + imageName);
    }

    /**
     * The bitmap as PNG, Base64-encoded on one line.
     */
    public static String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The middle square of the bitmap, scaled to size x size and cut to the circle inside it.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The drawable on a circle filled with color ("#RRGGBB"), as large as the drawable.
     */
    public static Bitmap getCircleBitmap(Context context, int resId, String color) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = getSize(drawable);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        drawCentered(canvas, drawable, size);
        return output;
    }

    /**
     * The drawable on a square filled with color ("#RRGGBB") whose corners are rounded by radius
     * pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, int resId, int radius, String color) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = getSize(drawable);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        drawCentered(canvas, drawable, size);
        return output;
    }

    /**
     * The drawable with every visible pixel painted in the colour (red, green, blue) at the given
     * alpha, scaled by the pixel's own alpha; transparent pixels stay transparent.
     */
    public static Bitmap changeColor(int resId, int red, int green, int blue, int alpha, Context context) {
        // Mutated, so the filter stays off the resource's other drawables.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, red, green, blue), PorterDuff.Mode.SRC_IN));
        drawable.draw(new Canvas(output));
        return output;
    }

    /**
     * The larger side of the drawable; one pixel for a drawable without a size of its own.
     */
    private static int getSize(Drawable drawable) {
        return Math.max(1, Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
    }

    private static void drawCentered(Canvas canvas, Drawable drawable, int size) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
