/*
 * Builds a linear-distance field and gives it a target position through setExpressionValue. It
 * then feeds a GPS fix and checks that the answer is the distance between the two points. The
 * target is latitude and longitude as a comma-joined string. The fix differs from it only in
 * longitude, and the expected value and tolerance mean the answer is a plain number in kilometres.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The distance field measures from the captured position to the target its expression gives. */
@RunWith(RobolectricTestRunner.class)
public class TTLinearDistanceTest {

	@Test
	public void distanceToTheTargetIsTheAnswer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Field field = new Field(false, "Distance to the store", true, 0, "LD");
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));

		component.setExpressionValue(new ExpressionValue("-30.0,-51.0"));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-30.0);
		// Worked number: one degree of longitude is about 111.32 km at the equator, times cos(30°)
		// ≈ 0.866, times 0.1 gives about 9.64 km, inside the 0.1 tolerance.
		location.setLongitude(-51.1);
		shadowOf(locationManager).simulateLocation(location);
		// Idling delivers the simulated fix to the component, and only then is the distance
		// written into the answer that is parsed below.
		ShadowLooper.idleMainLooper();

		// 0.1 degree of longitude at 30 degrees south is about 9.6 km.
		assertEquals(9.6, Double.parseDouble(component.getAnswer()), 0.1);
	}
}
