/*
 * Builds a GPS field through ComponentsFactory, renders its view into a Robolectric activity and
 * runs a capture end to end. Clicking the capture button starts listening, a simulated GPS fix is
 * delivered, and the component's answer becomes latitude and longitude joined by a comma. Clicking
 * the map button then starts an activity whose data is a geo URI built from the same pair.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The GPS field captures the position the device's location manager gives and shows it on a map. */
@RunWith(RobolectricTestRunner.class)
public class TTGeocoordinateNewTest {

	@Test
	public void capturedPositionIsTheAnswer() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Field field = new Field(false, "Store position", true, 0, "G");
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		// The view must be created and attached here, or the findViewById calls below find no
		// buttons.
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.geocoordinateButton).performClick();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-30.0);
		location.setLongitude(-51.0);
		// The fix carries an accuracy of 5, and with it the capture ends in an answer instead of a
		// precision callback.
		location.setAccuracy(5);
		shadowOf(locationManager).simulateLocation(location);
		ShadowLooper.idleMainLooper();

		// The coordinates appear as Java prints doubles, so -30 becomes "-30.0".
		assertEquals("-30.0,-51.0", component.getAnswer());
		activity.findViewById(R.id.ttgeocoordinate_see_on_map_button).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals("geo:-30.0,-51.0", map.getData().toString());
	}
}
