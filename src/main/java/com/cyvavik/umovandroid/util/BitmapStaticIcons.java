/*
 * Renders a fixed set of drawable resources into Bitmaps and keeps them in public static fields
 * that list and field code reads directly. loadBitmapIcons must run before any of them is used,
 * since each field stays null until then. Calling it again replaces every field with fresh
 * bitmaps.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;

/**
 * Icons drawn once at start (loadBitmapIcons) and shared by every list and field.
 */
public class BitmapStaticIcons {

    public static Bitmap defaultItemIcon;
    public static Bitmap completedIcon;
    public static Bitmap completeIcon;
    public static Bitmap partiallyFilledIcon;
    public static Bitmap chatIcon;
    public static Bitmap chatMessageNotReadIcon;
    public static Bitmap whatsAppIcon;
    /** Default icon of an activity task. */
    public static Bitmap defaultActivityTaskIcon;
    /** Default icon of a subgroup. */
    public static Bitmap defaultSubgroupIcon;
    /** Image multimedia field. */
    public static Bitmap multimediaImageIcon;
    /** XML multimedia field. */
    public static Bitmap multimediaXmlIcon;
    /** Video multimedia field. */
    public static Bitmap multimediaVideoIcon;
    /** URL multimedia field. */
    public static Bitmap multimediaUrlIcon;
    /** PDF multimedia field. */
    public static Bitmap multimediaPdfIcon;
    /** Audio multimedia field. */
    public static Bitmap multimediaAudioIcon;

    public static void loadBitmapIcons(Context context) {
        defaultItemIcon = toBitmap(context, R.drawable.static_icon_default_item);
        completedIcon = toBitmap(context, R.drawable.static_icon_completed);
        // Not a separate image: both fields point at the same Bitmap object, so anything drawn
        // onto one shows on the other.
        completeIcon = completedIcon;
        partiallyFilledIcon = toBitmap(context, R.drawable.static_icon_partially_filled);
        chatIcon = toBitmap(context, R.drawable.static_icon_chat);
        chatMessageNotReadIcon = toBitmap(context, R.drawable.static_icon_chat_not_read);
        whatsAppIcon = toBitmap(context, R.drawable.static_icon_whatsapp);
        defaultActivityTaskIcon = toBitmap(context, R.drawable.static_icon_default_activity_task);
        defaultSubgroupIcon = toBitmap(context, R.drawable.static_icon_default_subgroup);
        multimediaImageIcon = toBitmap(context, R.drawable.static_icon_multimedia_image);
        multimediaXmlIcon = toBitmap(context, R.drawable.static_icon_multimedia_xml);
        multimediaVideoIcon = toBitmap(context, R.drawable.static_icon_multimedia_video);
        multimediaUrlIcon = toBitmap(context, R.drawable.static_icon_multimedia_url);
        multimediaPdfIcon = toBitmap(context, R.drawable.static_icon_multimedia_pdf);
        multimediaAudioIcon = toBitmap(context, R.drawable.static_icon_multimedia_audio);
    }

    private static Bitmap toBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The bitmap takes the drawable's intrinsic size; for example, a 48 by 48 icon gives 48 x
        // 48 x 4 = 9216 bytes in ARGB_8888. A drawable with no intrinsic size reports -1, and
        // createBitmap throws for a width or height below 1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A Drawable's bounds start empty, so without this call it would draw nothing and leave
        // the bitmap transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
