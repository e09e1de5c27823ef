/*
 * Round-trips a time component through an Android Parcel and checks what survives. The factory
 * builds the component from a field, and the test sets a historical id and a last expression value
 * on it. It then writes the component to a parcel and reads it back through the base class
 * CREATOR, and the result keeps its concrete type and field id.
 * copyPropertiesFromRestauredComponent then moves the two set values onto a freshly built
 * component.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A component saved to a Parcel comes back as its base type with its state, ready to be copied onto a new one. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsFactoryTest {

	@Test
	public void restoresTheSavedState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Arrival", true, 0, "T");
		field.setId(41);
		TTComponent saved = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		saved.setFieldHistoricalId(77);
		saved.setLastValueSettedByValueExpressions("{\"v\":1}");

		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		// After writing, the parcel's position sits at the end of the data, so it must be rewound
		// to zero or createFromParcel would read nothing written.
		parcel.setDataPosition(0);
		TTComponent restored = TTComponent.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertTrue(restored instanceof TTTime);
		assertEquals(41, restored.getField().getId());
		TTComponent rebuilt = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		rebuilt.copyPropertiesFromRestauredComponent(restored);
		assertEquals(77, rebuilt.getFieldHistoricalId());
		assertEquals("{\"v\":1}", rebuilt.getLastValueSettedByValueExpressions());
	}
}
