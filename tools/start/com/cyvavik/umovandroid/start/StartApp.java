package com.cyvavik.umovandroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.cognex.mobile.barcode.sdk.ReaderDevice;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityLauncher;

import authserver.AuthServerStandIn;
import ecaconnector.EcaConnectorStandIn;
import syncserver.SyncServerStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start runner: runs the app under Robolectric, the Android host here, from the launcher
 * intent of its manifest, with the sync and auth stand-ins of stubs/ listening on the ports of
 * the app's settings file (run it from the repository root, where their data files are) and the ECA
 * connector stand-in on 127.0.0.1:18093, and plays
 * the user and the host from lines read on standard input:
 *
 *   tap TARGET          click a view (in the popup or dialog when one is shown), or answer a permission
 *                       request with "tap Allow" / "tap Deny"
 *   type TARGET TEXT    replace the text of a field with TEXT, typed key by key (input filters apply)
 *   hold TARGET         press a view long (its long-click action or context menu)
 *   menu TARGET         pick an item of the screen's options menu, through the window's menu
 *                       callback (the activity, then its fragments)
 *   gps LAT LON         the device's GPS gives a fix (accuracy 10 m, a minute after its previous
 *                       one) to the app's location listeners
 *   draw TARGET         draw a stroke across a view with a finger
 *   nfc TEXT            hold an NFC tag to the phone; the rest of the line, as written, is its
 *                       text (a JSON record when it starts with "{", else a text record)
 *   back                press the back key
 *   show                show the screen again
 *   quit                stop (end of input does the same)
 *
 * TARGET is a view id name (loginUser; NAME#N for the N-th view of a repeated id) or a visible
 * text, hint, content description ("Open menu") or menu title ("Log in"); quote it when it has spaces. After each line the runner lets the app's threads and the main looper run
 * until the app is quiet, then prints the current activity, its visible texts, its menu and any
 * dialog or popup, and writes a PNG screenshot to the folder of the system property start.screenshots
 * (default target/start). With the system properties start.workspace and start.user, another
 * app opens this one with that workspace and user (the launcher's extras).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final long QUIET_PERIOD_MS = 700;
    private static final long SETTLE_TIMEOUT_MS = 30000;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ShadowActivity.PermissionsRequest answeredPermissionsRequest;
    private long lastFixNanos = Long.MIN_VALUE / 2;
    private int screenshotNumber;
    private File screenshotsFolder;

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        screenshotsFolder = new File(System.getProperty("start.screenshots", "target/start"));
        screenshotsFolder.mkdirs();
        SettingsProperties settings = new SettingsPropertiesService(application).getSettingsProperties();
        SyncServerStandIn syncServer = SyncServerStandIn.start(settings.getPort());
        AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(settings.getAuthUrl()).getPort());
        HttpServer connectorServer = EcaConnectorStandIn.start(18093);
        try {
            runApp(application);
        } finally {
            syncServer.stop();
            authServer.stop();
            connectorServer.stop(0);
        }
    }

    private void runApp(Application application) throws Exception {
        // The device's part: a phone always holds the sticky battery broadcast the app reads.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // The speaker plays the sounds the app gives it (each a short one).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            System.out.println("   (the speaker plays a sound)");
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // The phone has NFC, switched on.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(true);
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        String workspace = System.getProperty("start.workspace", "");
        String user = System.getProperty("start.user", "");
        if (!workspace.isEmpty() || !user.isEmpty()) {
            // Another app opens this one with a workspace and a user.
            launchIntent.putExtra(ActivityLauncher.EXTRA_WORKSPACE, workspace).putExtra(ActivityLauncher.EXTRA_USER, user);
        }
        System.out.println("> start " + launchIntent.getComponent().getClassName()
                + (launchIntent.hasExtra(ActivityLauncher.EXTRA_USER) ? " (opened by another app: workspace " + workspace + ", user " + user + ")" : ""));
        startActivity(launchIntent);
        settleAndShow();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!activities.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = split(line);
            String command = words.get(0);
            try {
                if (command.equals("quit")) {
                    break;
                } else if (command.equals("tap") && words.size() == 2) {
                    tap(words.get(1));
                } else if (command.equals("type") && words.size() == 3) {
                    type(words.get(1), words.get(2));
                } else if (command.equals("enter") && words.size() == 2) {
                    enter(words.get(1));
                } else if (command.equals("hold") && words.size() == 2) {
                    hold(words.get(1));
                } else if (command.equals("menu") && words.size() == 2) {
                    menu(words.get(1));
                } else if (command.equals("gps") && words.size() == 3) {
                    gps(Double.parseDouble(words.get(1)), Double.parseDouble(words.get(2)));
                } else if (command.equals("draw") && words.size() == 2) {
                    draw(words.get(1));
                } else if (command.equals("nfc") && words.size() > 1) {
                    // The rest of the line is the tag's text as it is written, quotes and all.
                    nfc(line.substring(command.length()).trim());
                } else if (command.equals("back")) {
                    back();
                } else if (!command.equals("show")) {
                    System.out.println("? commands: tap TARGET | type TARGET TEXT | enter TARGET | hold TARGET | menu TARGET | gps LAT LON | draw TARGET | nfc TEXT | back | show | quit");
                }
            } catch (RuntimeException | PendingIntent.CanceledException e) {
                System.out.println("! " + e);
            }
            settleAndShow();
        }
    }

    // ---- the host's part: activities, permissions, the main looper -------------------------

    private Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private void startActivity(Intent intent) throws ClassNotFoundException, IOException {
        if (intent.getComponent() == null) {
            // A permission request is shown with the screen; the device's camera answers a photo
            // request with a plain picture; anything else is outside the app.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && current() != null) {
                Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
                photo.eraseColor(0xFF2E7D32);
                shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
                System.out.println("   (the camera took a photo)");
            } else if ((MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction()) || MediaStore.Audio.Media.RECORD_SOUND_ACTION.equals(intent.getAction()))
                    && current() != null) {
                // The video camera and the sound recorder hand back the file they wrote (a copy of
                // the seed's small video or sound) in the folder the app shares its files from.
                boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction());
                UMovUtils.getUMovDirectory(current()).mkdirs();
                File recording = File.createTempFile("recording", video ? ".mp4" : ".mp3", UMovUtils.getUMovDirectory(current()));
                Files.copy(new File("stubs/syncserver/media", video ? "display-video.mp4" : "promo-jingle.mp3").toPath(), recording.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
                System.out.println("   (the " + (video ? "camera recorded a video: " : "sound recorder recorded a sound: ") + recording + ")");
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                // A chooser is shown with the intent it chooses an app for (a viewer's).
                Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
                System.out.println("   (an activity outside the app was asked for: " + intent + (intent.getData() != null ? " " + intent.getData() : "")
                        + (chosen != null ? ", to choose an app for " + chosen + " " + chosen.getData() : "") + ")");
            }
            return;
        }
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && current() != null && current().getClass() == activityClass) {
            // The screen on top is given the intent instead of a new copy of itself.
            activities.get(activities.size() - 1).newIntent(intent);
            return;
        }
        // The device's barcode reader, held to a shelf label, reads its code.
        intent.putExtra(ReaderDevice.STAND_IN_CODE_EXTRA, "7891000100103");
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!activities.isEmpty()) {
                destroyTop();
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // A screen of that class already open closes, with the screens above it, before the
            // new one opens (the standard launch mode's behaviour).
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().getClass() == activityClass) {
                    while (activities.size() > i) {
                        destroyTop();
                    }
                    break;
                }
            }
        }
        if (!activities.isEmpty() && !current().isFinishing()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        activities.add(Robolectric.buildActivity(activityClass, intent).setup());
    }

    /**
     * Runs the services the app starts and stops, as the host would: created on the first start,
     * then given each start command, destroyed when stopped.
     */
    private boolean runServices(Application application) throws ClassNotFoundException {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(application).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        return changed;
    }

    private void destroyTop() {
        ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
        top.pause().stop().destroy();
    }

    /**
     * Runs the main looper until no app thread is alive, nothing is queued and no activity is
     * started or finished for a while; started activities are created, finished ones destroyed.
     */
    private void settle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < SETTLE_TIMEOUT_MS) {
            // The main looper's clock follows the real time the app's threads get.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame();
            recordSound();
            boolean changed = runServices(application);
            // The phone sends the SMS the app hands to its SMS manager.
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            if (sms.getLastSentTextMessageParams() != null) {
                System.out.println("   (an SMS was sent to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": " + sms.getLastSentTextMessageParams().getText() + ")");
                sms.clearLastSentTextMessageParams();
            }
            Intent started;
            while ((started = shadowOf(application).getNextStartedActivity()) != null) {
                startActivity(started);
                changed = true;
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    boolean wasTop = i == activities.size() - 1;
                    ActivityController<? extends Activity> finished = activities.remove(i);
                    finished.pause().stop().destroy();
                    if (wasTop && !activities.isEmpty()) {
                        deliverResult(finished.get(), activities.get(activities.size() - 1).get());
                        activities.get(activities.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (changed || appThreadsAlive() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_PERIOD_MS) {
                return;
            }
            Thread.sleep(50);
        }
        System.out.println("! the app did not get quiet within " + SETTLE_TIMEOUT_MS / 1000 + " s");
    }

    /**
     * The device's microphone: while the app records an activity, its file holds a copy of the
     * seed's sound.
     */
    private void recordSound() throws IOException {
        MediaRecorder recorder = ReflectionHelpers.getStaticField(AudioPlayerAndRecorderService.class, "activityTaskAudioRecorder");
        if (recorder != null && shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING) {
            File recording = new File(shadowOf(recorder).getOutputPath());
            if (!recording.exists()) {
                Files.copy(new File("stubs/syncserver/media", "promo-jingle.mp3").toPath(), recording.toPath());
                System.out.println("   (the microphone records the activity into " + recording + ")");
            }
        }
    }

    /**
     * A screen started for a result hands its result to the screen under it, as Android does.
     */
    private void deliverResult(Activity finished, Activity caller) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
        }
    }

    /**
     * Draws the screen as the display would each frame: views that slide (the side menu) move on
     * while they draw.
     */
    private void drawFrame() {
        Activity activity = current();
        if (activity != null && activity.getWindow().getDecorView().getWidth() > 0) {
            View screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * The app runs its actions on plain threads ("Thread-N") and its delayed dialogs on timers.
     */
    private boolean appThreadsAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private ShadowActivity.PermissionsRequest pendingPermissionsRequest() {
        Activity activity = current();
        if (activity == null) {
            return null;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == null || request == answeredPermissionsRequest ? null : request;
    }

    private void answerPermissionsRequest(ShadowActivity.PermissionsRequest request, boolean allow) {
        answeredPermissionsRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The popup window shown over the screen (a popup menu, a drop-down), laid out as the window
     * manager would, which Robolectric leaves undone.
     */
    private View shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        View window = ReflectionHelpers.getField(popup, "mDecorView");
        View screen = current().getWindow().getDecorView();
        window.measure(popup.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return window;
    }

    // ---- the user's part ---------------------------------------------------------------------

    private void tap(String target) {
        ShadowActivity.PermissionsRequest request = pendingPermissionsRequest();
        if (request != null && (target.equalsIgnoreCase("Allow") || target.equalsIgnoreCase("Deny"))) {
            answerPermissionsRequest(request, target.equalsIgnoreCase("Allow"));
            return;
        }
        View view = clickableAncestor(find(target));
        // A container that takes no click, like a closed floating button menu, is tapped on its
        // one shown button.
        if (!view.isClickable() && view instanceof ViewGroup) {
            View shownButton = null;
            int shownButtons = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.isClickable()) {
                    shownButton = child;
                    shownButtons++;
                }
            }
            if (shownButtons == 1) {
                view = shownButton;
            }
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view.getParent();
            int position = adapterView.getPositionForView(view);
            adapterView.performItemClick(view, position, adapterView.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private void type(String target, String text) {
        View view = find(target);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(target + " is not a text field");
        }
        if (!view.isEnabled()) {
            throw new IllegalArgumentException(target + " is disabled");
        }
        EditText editText = (EditText) view;
        editText.requestFocus();
        editText.getText().clear();
        for (int i = 0; i < text.length(); i++) {
            editText.getText().append(text.substring(i, i + 1));
        }
    }

    /**
     * The keyboard's Enter key in a text field, as a hardware keyboard or a barcode reader sends it.
     */
    private void enter(String target) {
        View view = find(target);
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * A finger held on the middle of a view: the view under it that takes touches gets the long
     * press (its long-click action, else its context menu, shown where the finger is).
     */
    private void hold(String target) {
        View view = find(target);
        while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.isLongClickable()) {
            System.out.println("   (" + target + " takes no long press)");
            return;
        }
        view.performLongClick(view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * The options menu as the window builds it and hands a picked item on: to the activity, then
     * to its fragments.
     */
    private void menu(String target) {
        Window.Callback window = current().getWindow().getCallback();
        window.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(optionsMenu(current()), target));
    }

    private Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        Window.Callback window = activity.getWindow().getCallback();
        return window.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) && window.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu) ? menu : null;
    }

    private MenuItem menuItem(Menu menu, String target) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (target.equalsIgnoreCase(String.valueOf(item.getTitle())) || target.equals(idName(item.getItemId())))) {
                return item;
            }
        }
        throw new IllegalArgumentException("no menu item " + target);
    }

    private void gps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        lastFixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), lastFixNanos + Duration.ofMinutes(1).toNanos());
        location.setElapsedRealtimeNanos(lastFixNanos);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * A finger stroke from the upper left to the lower right quarter of the view.
     */
    private void draw(String target) {
        View view = find(target);
        long time = SystemClock.uptimeMillis();
        float width = view.getWidth();
        float height = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width / 4, height / 4, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, width / 4 + i * width / 20, height / 4 + i * height / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, width * 3 / 4, height * 3 / 4, 0));
    }

    /**
     * An NFC tag held to the phone: the NFC service reads its NDEF message and hands it to the
     * screen that waits for tags (foreground dispatch). A text that starts with "{" is written
     * as a JSON record (application/json), as a login tag holds it; other text as a text record.
     */
    private void nfc(String text) throws PendingIntent.CanceledException {
        Activity activity = current();
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        if (adapter.getEnabledActivity() != activity) {
            System.out.println("   (no screen of the app waits for an NFC tag)");
            return;
        }
        String type = text.startsWith("{") ? "application/json" : "text/plain";
        NdefMessage message = new NdefMessage(type.equals("text/plain") ? NdefRecord.createTextRecord("en", text)
                : NdefRecord.createMime(type, text.getBytes(StandardCharsets.UTF_8)));
        // The NDEF technology's extras: the message, its maximum size, read-only, NFC Forum type 2.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        byte[] id = {4, 3, 2, 1};
        int ndefTechnology = 6;
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, id),
                ClassParameter.from(int[].class, new int[] {ndefTechnology}), ClassParameter.from(Bundle[].class, new Bundle[] {ndef}),
                ClassParameter.from(long.class, 0L));
        adapter.getIntent().send(activity, 0, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(type)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message}));
    }

    private void back() {
        if (shownPopup() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            return;
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Activity activity = current();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Looks in the shown popup, else in the shown dialog, else in the screen: by id name, then by
     * text or hint.
     */
    private View find(String target) {
        Dialog dialog = shownDialog();
        View popup = shownPopup();
        List<View> roots = new ArrayList<>();
        if (popup != null) {
            roots.add(popup);
        } else if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        } else {
            roots.add(current().getWindow().getDecorView());
        }
        // "NAME#N" is the N-th view of a repeated id name (N from 1).
        Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(target);
        String idName = numbered.matches() ? numbered.group(1) : target;
        for (View root : roots) {
            View byId = findById(root, idName, new int[] {numbered.matches() ? Integer.parseInt(numbered.group(2)) : 1});
            if (byId != null) {
                return byId;
            }
            View byText = findByText(root, target);
            if (byText != null) {
                return byText;
            }
        }
        throw new IllegalArgumentException("nothing to tap or type in named " + target);
    }

    private View findById(View view, String idName, int[] number) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view made in code without an id goes by its class as printed (EditText#2).
        boolean named = view.getId() == View.NO_ID ? idName.equals(view.getClass().getSimpleName()) : idName.equals(idName(view.getId()));
        if (named && --number[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), idName, number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.equalsIgnoreCase(textView.getText().toString().trim())
                    || (textView.getHint() != null && text.equalsIgnoreCase(textView.getHint().toString().trim()))) {
                return clickableAncestor(view);
            }
        }
        // A button drawn without text, like the toolbar's "Open menu", goes by its description.
        if (view.getContentDescription() != null && text.equalsIgnoreCase(view.getContentDescription().toString().trim())) {
            return clickableAncestor(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A text inside a list row or a clickable container stands for that row or container.
     */
    private View clickableAncestor(View view) {
        View candidate = view;
        while (!candidate.isClickable() && !(view instanceof EditText) && candidate.getParent() instanceof View) {
            if (candidate.getParent() instanceof AdapterView) {
                return candidate;
            }
            candidate = (View) candidate.getParent();
        }
        return candidate.isClickable() || candidate.getParent() instanceof AdapterView ? candidate : view;
    }

    private String idName(int id) {
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- what is shown -----------------------------------------------------------------------

    private void settleAndShow() throws Exception {
        settle();
        Activity activity = current();
        if (activity == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + activity.getClass().getName() + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        printMenu(activity);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            for (String text : dialogTexts) {
                System.out.println("   " + text);
            }
        }
        View popup = shownPopup();
        if (popup != null) {
            System.out.println("-- popup");
            List<String> popupTexts = new ArrayList<>();
            collectTexts(popup, popupTexts);
            for (String text : popupTexts) {
                System.out.println("   " + text);
            }
        }
        ShadowActivity.PermissionsRequest request = pendingPermissionsRequest();
        if (request != null) {
            System.out.println("-- permission request " + request.requestCode + ": " + String.join(", ", request.requestedPermissions));
            System.out.println("   [Allow] [Deny]");
        }
        System.out.println("   screenshot: " + screenshot(activity, dialog, popup));
    }

    private void printMenu(Activity activity) {
        try {
            Menu menu = optionsMenu(activity);
            if (menu == null || menu.size() == 0) {
                return;
            }
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    titles.add(String.valueOf(menu.getItem(i).getTitle()));
                }
            }
            System.out.println("   menu: " + String.join(" | ", titles));
        } catch (RuntimeException e) {
            System.out.println("   menu: (" + e + ")");
        }
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view.getId());
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view.getClass().getSimpleName();
            String text = textView.getText().toString();
            if (view instanceof EditText) {
                boolean password = (textView.getInputType() & 0x80) != 0;
                texts.add(kind + (id != null ? " #" + id : "") + ": [" + (password ? text.replaceAll(".", "*") : text) + "]"
                        + (textView.getHint() != null ? " hint \"" + textView.getHint() + "\"" : ""));
            } else if (!text.trim().isEmpty()) {
                texts.add(kind + (id != null ? " #" + id : "") + ": " + text);
            }
        }
        if (view instanceof WebView) {
            // Robolectric loads no page: the address the app last asked the web view to load stands for it.
            texts.add("WebView" + (id != null ? " #" + id : "") + ": (asked to load "
                    + shadowOf((WebView) view).getLastLoadedUrl() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The screen, with the dialog (if any) drawn over it, darkened, in its middle, and the popup
     * (if any) over both.
     */
    private String screenshot(Activity activity, Dialog dialog, View popup) throws IOException {
        View screen = activity.getWindow().getDecorView();
        int width = Math.max(screen.getWidth(), 1);
        int height = Math.max(screen.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            if (dialogView.getWidth() == 0 || dialogView.getHeight() == 0) {
                dialogView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        if (popup != null) {
            // Below the view it drops from, kept on the screen.
            WeakReference<View> anchor = ReflectionHelpers.getField(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "mAnchor");
            int[] at = new int[2];
            if (anchor != null && anchor.get() != null) {
                anchor.get().getLocationInWindow(at);
                at[1] += anchor.get().getHeight();
            }
            canvas.save();
            canvas.translate(Math.max(0, Math.min(at[0], width - popup.getWidth())), Math.max(0, Math.min(at[1], height - popup.getHeight())));
            popup.draw(canvas);
            canvas.restore();
        }
        File file = new File(screenshotsFolder, String.format("screen-%03d.png", ++screenshotNumber));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Splits a line into words; a word in double quotes may hold spaces.
     */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * The device's media store, as far as the app uses it: an image put in it is kept in a file
     * that its content address opens.
     */
    public static class DeviceMediaStore extends ContentProvider {

        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                files.add(File.createTempFile("media", ".jpg"));
            } catch (IOException e) {
                return null;
            }
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
