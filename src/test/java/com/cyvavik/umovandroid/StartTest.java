/*
 * Boots the app the way the launcher does and follows it to the login screen. It reads the launch
 * intent from the package manager, builds that activity, and answers its permission request with
 * every permission granted. It then takes the next started intent that names a component and
 * builds the login screen from it. Every wait goes through TestWaits.waitFor, which idles the main
 * looper and polls until a non-null value appears. Last, it types into the workspace and user
 * fields one key at a time to check that their input filters drop characters they forbid.
 */
package com.cyvavik.umovandroid;

import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.view.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The app starts from its manifest's launcher intent, asks for its permissions and shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheLauncherIntentAndShowsTheLoginScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class that the manifest declares, so this checks the
        // manifest wiring before the launch intent is read.
        assertTrue(application instanceof UMovApplication);
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class named in the launch intent is loaded by reflection and narrowed to Activity,
        // so Robolectric can build it with that same intent. asSubclass throws ClassCastException
        // if the named class is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity launcher = Robolectric.buildActivity(launcherClass, launchIntent).setup().get();

        // The host answers the storage permission request of the start as the user allowing it.
        ShadowActivity.PermissionsRequest request = waitFor(() -> shadowOf(launcher).getLastRequestedPermission());
        // The launcher must ask with code 1000. The result below is sent back under the code read
        // from the request, not a hard-coded one.
        assertEquals(1000, request.requestCode);
        // Granting on the shadow makes later permission checks report the grant. The callback
        // below only tells the activity about it.
        shadowOf(application).grantPermissions(request.requestedPermissions);
        // The result array has one PERMISSION_GRANTED entry per requested permission, so its
        // length matches the permissions array.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric shows no permission dialog and answers none, so the test calls the callback
        // itself.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The permission request itself is an intent to the host's permission screen; the app's
        // own next screen is the one with a component.
        Intent loginIntent = waitFor(() -> {
            // getNextStartedActivity removes each intent it returns. The host's permission intent
            // has no component, so it is skipped here and the loop polls again.
            Intent started = shadowOf(application).getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        // waitFor only stops on a non-null value, so false is mapped to null and polling goes on
        // until the launcher finishes.
        waitFor(() -> launcher.isFinishing() ? Boolean.TRUE : null);

        // Robolectric does not start the activity that an intent names, so the login screen is
        // built from the captured intent.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, loginIntent).setup().get();
        EditText workspace = login.findViewById(R.id.loginWorkspace);
        EditText user = login.findViewById(R.id.loginUser);
        EditText password = login.findViewById(R.id.loginPassword);
        assertNotNull(password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginButton).getVisibility());
        // Letters the input filters forbid do not reach the fields.
        typeKeyByKey(workspace, "demo-1 x");
        typeKeyByKey(user, "ana#1@x");
        assertEquals("demo1x", workspace.getText().toString());
        assertEquals("ana1@x", user.getText().toString());
    }

    /**
     * Each character is appended separately, so the field's input filters see one keystroke at a
     * time, as when typing. The field is cleared first so the assertions see only the typed text.
     */
    private static void typeKeyByKey(EditText field, String text) {
        field.getText().clear();
        for (int i = 0; i < text.length(); i++) {
            field.getText().append(text.substring(i, i + 1));
        }
    }
}
