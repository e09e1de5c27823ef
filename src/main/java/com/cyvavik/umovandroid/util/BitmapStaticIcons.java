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
    public static Bitmap h;
    /** Default icon of a subgroup. */
    public static Bitmap k;
    /** Image multimedia field. */
    public static Bitmap z;
    /** XML multimedia field. */
    public static Bitmap A;
    /** Video multimedia field. */
    public static Bitmap B;
    /** URL multimedia field. */
    public static Bitmap C;
    /** PDF multimedia field. */
    public static Bitmap D;
    /** Audio multimedia field. */
    public static Bitmap E;

    public static void loadBitmapIcons(Context context) {
        defaultItemIcon = toBitmap(context, R.drawable.static_icon_default_item);
        completedIcon = toBitmap(context, R.drawable.static_icon_completed);
        completeIcon = completedIcon;
        partiallyFilledIcon = toBitmap(context, R.drawable.static_icon_partially_filled);
        chatIcon = toBitmap(context, R.drawable.static_icon_chat);
        chatMessageNotReadIcon = toBitmap(context, R.drawable.static_icon_chat_not_read);
        whatsAppIcon = toBitmap(context, R.drawable.static_icon_whatsapp);
        h = toBitmap(context, R.drawable.static_icon_default_activity_task);
        k = toBitmap(context, R.drawable.static_icon_default_subgroup);
        z = toBitmap(context, R.drawable.static_icon_multimedia_image);
        A = toBitmap(context, R.drawable.static_icon_multimedia_xml);
        B = toBitmap(context, R.drawable.static_icon_multimedia_video);
        C = toBitmap(context, R.drawable.static_icon_multimedia_url);
        D = toBitmap(context, R.drawable.static_icon_multimedia_pdf);
        E = toBitmap(context, R.drawable.static_icon_multimedia_audio);
    }

    private static Bitmap toBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
