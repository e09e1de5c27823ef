/*
 * Two checks on the image field built by ComponentsFactory. The first clicks the photo button and
 * polls until an activity started for result appears, then checks that it uses the camera capture
 * action and the field's order index as request code. The second compares the button's drawable
 * before and after setAnswer against the plain and captured icons.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo button of an image field opens the camera app, with the field's order index as request
 * code, and shows another icon once the field has a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class TTImageNewTest {

	@Test
	public void photoButtonOpensTheCamera() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Store front", true, 0, "I");
		field.setVisible(true);
		// This order index is expected back below as the request code of the camera intent.
		field.setOrderIndex(7);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));

		activity.findViewById(R.id.ttImageButton).performClick();
		ShadowActivity.IntentForResult started = null;
		// Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
		// round, so an intent started from later posted work is still picked up.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivityForResult();
		}

		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(7, started.requestCode);
	}

	@Test
	public void thePhotoButtonChangesAfterAPhoto() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Field field = new Field(false, "Store front", true, 0, "I");
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		ImageButton photoButton = component.createView(activity, false).findViewById(R.id.ttImageButton);
		// Drawables are compared by constant state, because getDrawable returns a new instance on
		// each call while instances from one resource share that state.
		assertSame(activity.getDrawable(R.drawable.button_image_field).getConstantState(), photoButton.getDrawable().getConstantState());

		// Setting the answer alone, with no camera round trip, is enough to swap the icon.
		component.setAnswer("/photos/front.jpg");
		assertSame(activity.getDrawable(R.drawable.button_image_field_captured).getConstantState(), photoButton.getDrawable().getConstantState());
	}
}
