/*
 * Builds and posts one Android notification per instance, using the numeric type passed in as its
 * id. A later notification of the same type therefore replaces the earlier one, and
 * stopNotification cancels it. The constructor reads settings properties and creates the
 * notification channel on Oreo and later. For type 444 it also appends the time-stamped message to
 * the push-message list held by TaskExecutionManager, which later supplies the content and
 * expanded text. getNotificationCompat assembles a tap intent, the app icon as large icon, a title
 * and fallback icon from settings, and a per-type small icon and color; sendNotification then
 * posts the result.
 */
package com.cyvavik.umovandroid.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;

import java.util.Date;
import java.util.List;

public class LocalNotificationService extends Service {

    /**
     * Serves both as the notification id and as the selector for channel, icon, tap intent and
     * text source.
     */
    private final int notificationType;
    private final String message;
    private final NotificationManagerCompat notificationManager;
    private NotificationChannel channel;
    /**
     * Read once here and used for the title and fallback icon; getChannelName reads its own copy.
     */
    private final SettingsProperties settingsProperties;

    public LocalNotificationService(Context context, String message, int type) {
        super(context);
        this.message = message;
        notificationType = type;
        settingsProperties =  new SettingsPropertiesService(getContext()).getSettingsProperties();
        notificationManager = NotificationManagerCompat.from(context);
        // Channels exist only from Oreo on, and the two channel ids created here are the ones
        // getNotificationCompat passes to NotificationCompat.Builder.
        if (UMovUtils.isOreoOrHigherVersion()) {
            // Type 444 gets the high-importance channel with vibration turned off; every other
            // type shares the low-importance one.
            if (type == 444) {
                channel = new NotificationChannel("channel_umovme_1", getChannelName(true),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
            } else
                channel = new NotificationChannel("channel_umovme_2", getChannelName(false),
                        NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Runs at construction, so an instance of type 444 records its message even if it is never
        // sent.
        storePushMessages();
    }

    private void configureIntent(NotificationCompat.Builder builder) {
        // Only types 444, 777 and 1111 open ActivityOpenNotification when tapped, with the type
        // passed as the "notificationId" extra.
        if (notificationType == 444 || notificationType == 777 || notificationType == 1111) {
            Intent notifyIntent = new Intent(getContext(), ActivityOpenNotification.class);
            notifyIntent.putExtra("notificationId", notificationType);
            // Request code 0 with FLAG_UPDATE_CURRENT means these types share one PendingIntent
            // whose extra is overwritten by the latest one built. FLAG_IMMUTABLE gives the
            // mutability flag that apps targeting Android 12 or later must state.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(getContext(), 0,
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(notifyPendingIntent);
        }
    }

    /**
     * Renders any drawable, such as an adaptive launcher icon, into a bitmap usable as the large
     * icon.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A bitmap-backed drawable is returned as it is, with no copy.
            if (bitmapDrawable.getBitmap() != null)
                return bitmapDrawable.getBitmap();
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a plain color drawable, report -1 and are
        // drawn into a 1x1 bitmap, so createBitmap never gets a non-positive size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The name carries the APK name from settings, e.g. "channel_umovme_1_" followed by that name
     * for the channel of type 444, the only caller passing true.
     */
    private String getChannelName(boolean isSilentNotification) {
        String apkName = new SettingsPropertiesService(getContext()).getSettingsProperties().getApkName();
        if(isSilentNotification)
            return "channel_umovme_1_" + apkName;
        return "channel_umovme_2_" + apkName;
    }

    private String getContentText() {
        String contentText = message;
        if (notificationType == 444) {
            // For type 444 the text is the newest entry in the push-message list, normally the one
            // this instance's constructor just stored; an empty list keeps the raw message.
            List<String> messages = TaskExecutionManager.getInstance().getPushMessages();
            if (messages.size() > 0)
                contentText = messages.get(messages.size() - 1);
        }
        return contentText;
    }

    /**
     * Returns a drawable id for the small icon. For the three types that open an activity on tap,
     * it also sets the builder's accent color as a side effect. Types without a case return
     * defaultIcon, which is 0 when getNotificationCompat resolved no settings icon.
     */
    private int getNotificatonIcon(NotificationCompat.Builder builder, int defaultIcon) {
        switch (notificationType) {
            case 222:
                return R.drawable.send_and_get_data_from_background_sync;
            case 333:
                return R.drawable.mic;
            // The running app's package name picks a package-specific icon and takes the accent
            // color from the custom theme's components primary color. A package not in the chain
            // gets the generic icon and the green_2 color, and the same chain repeats for 777 and
            // 1111.
            case 444:
                if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.neogrid")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_neogridlollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.tdc")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_tdclollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.figueiracosta")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_figueiracostalollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.toptrade")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_toptradelollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.sshampoo")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_sshampoolollipopi;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.banrisul")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_banrisullollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.lansolver")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_lansolverlollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.dipamfoodservice")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_dipamfoodservicelollipop;
                }  else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.jrclic")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_jrcliclollipop;
                } else {
                    builder.setColor(ContextCompat.getColor(getContext(), R.color.green_2));
                    return R.drawable.icon_lollipop;
                }
            case 555:
                return R.drawable.audio_send_notification;
            case 666:
                return R.drawable.photo_send_notification;
            case 777:
                if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.neogrid")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_neogridlollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.tdc")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_tdclollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.figueiracosta")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_figueiracostalollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.toptrade")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_toptradelollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.sshampoo")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_sshampoolollipopi;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.banrisul")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_banrisullollipop;
                }else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.lansolver")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_lansolverlollipop;
                }else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.dipamfoodservice")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_dipamfoodservicelollipop;
                }  else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.jrclic")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_jrcliclollipop;
                } else {
                    builder.setColor(ContextCompat.getColor(getContext(), R.color.green_2));
                    return R.drawable.icon_lollipop;
                }
            case 888:
                return R.drawable.document_send_notification;
            case 999:
                return R.drawable.video_send_notification;
            case 1111:
                if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.neogrid")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_neogridlollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.tdc")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_tdclollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.figueiracosta")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_figueiracostalollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.toptrade")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_toptradelollipop;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.sshampoo")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_sshampoolollipopi;
                } else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.banrisul")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_banrisullollipop;
                }else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.lansolver")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_lansolverlollipop;
                }else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.dipamfoodservice")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_dipamfoodservicelollipop;
                }  else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.jrclic")) {
                    builder.setColor(new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor());
                    return R.drawable.icon_jrcliclollipop;
                } else {
                    builder.setColor(ContextCompat.getColor(getContext(), R.color.green_2));
                    return R.drawable.icon_lollipop;
                }
        }
        return defaultIcon;
    }

    private void storePushMessages() {
        // Null or empty messages are not recorded; each entry is the current time formatted by
        // DateFormatter, then " - ", then the message.
        if (notificationType == 444 && !TextUtils.isEmpty(message)) {
            DateFormatter dateFormatter = new DateFormatter();
            TaskExecutionManager.getInstance().addPushMessages(dateFormatter.parseDateToOnlyTimeWithoutSecondsISOFormat(new Date()) +
                    " - " + message);
        }
    }

    public String getBigText() {
        String bigText = message;
        if (notificationType == 444) {
            // For type 444 the expanded text holds every push message TaskExecutionManager still
            // reports as unread, not just this one.
            bigText =   TaskExecutionManager.getInstance().getAllDidNotReadPushMessages();
        }
        return bigText;
    }

    @SuppressWarnings("deprecation")
    public Notification getNotificationCompat() {
        int iconResId = 0;
        String contentTitle = null;
        PhoneParametersService phoneParametersService = new PhoneParametersService(getContext());
        // The title and fallback icon are resolved only when PhoneParametersService says the
        // platform needs a notification icon; otherwise the title stays null and the fallback icon
        // id stays 0.
        if (phoneParametersService.platformVersionNeedsNotificationIcon()) {
            String iconName;
            contentTitle = settingsProperties.getTitle() == null ? getContext().getString(
                    R.string.app_name) : settingsProperties.getTitle();
            iconName = settingsProperties.getIcon();
            // Looks the icon up by name among this package's drawables, using "icon" when settings
            // give none; getIdentifier returns 0 when no such drawable exists.
            iconResId = getContext().getResources().getIdentifier(iconName == null ? "icon"
                    : iconName, "drawable", getContext().getPackageName());
        }
        NotificationCompat.Builder builder = null;
        // These channel ids match the ones the constructor creates for the same types.
        if (notificationType == 444)
            builder = new NotificationCompat.Builder(getContext(), "channel_umovme_1");
        else
            builder = new NotificationCompat.Builder(getContext(), "channel_umovme_2");
        // Call order matters for the color: getNotificatonIcon may set the accent color on this
        // same builder.
        configureIntent(builder);
        configureLargeIcon(builder);
        builder.setContentTitle(contentTitle);
        builder.setSmallIcon(getNotificatonIcon(builder, iconResId));
        builder.setContentText(getContentText());
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getBigText()));
        builder.setAutoCancel(true);
        builder.setDefaults(1);
        builder.setPriority(0);
        builder.setCategory("msg");
        builder.setVisibility(1);
        // This call replaces the priority set just above: high for type 444 and low otherwise, in
        // line with the channel importance used on Oreo and later.
        if (notificationType == 444) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else
            builder.setPriority(Notification.PRIORITY_LOW);
        Notification n = builder.build();
        // Looks up the platform's own "right_icon" view id in the android package; 0 means the
        // platform has no such view.
        int iconLibId = getContext().getResources().getIdentifier("right_icon", "id",
                android.R.class.getPackage().getName());
        /*
         * When the right_icon exists, it is hidden for notification types 444 and 777 on APIs below 24.
         */
        if (iconLibId != 0)
            if ((notificationType == 444 || notificationType == 777) && !UMovUtils.isNougatOrHigherVersion())
                n.contentView.setViewVisibility(iconLibId, View.INVISIBLE);
        return n;
    }

    public void stopNotification() {

        if (notificationManager != null) {
            // Cancels by the type, which sendNotification used as the id, so only the shown
            // notification of this type is removed.
            notificationManager.cancel(notificationType);
        }

    }

    private void configureLargeIcon(NotificationCompat.Builder builder) {
        // The large icon is always the app's launcher icon, converted to a bitmap.
        PackageManager packageManager =  getContext().getPackageManager();
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        builder.setLargeIcon(drawableToBitmap(d));
    }

    public void sendNotification() {
        // The id is the type, so posting again with the same type replaces the shown notification
        // instead of adding another.
        notificationManager.notify(notificationType, getNotificationCompat());
    }

}
