/*
 * Runs two checks on the text field. With field size 14 and mask 1, eleven typed digits become the
 * dotted CPF layout, both in the EditText and in the answer. With field size 5, an expression
 * value longer than the size is refused with FieldManipulationException. A later user edit must
 * still fire onValueChangedByUser exactly once, so the refused value leaves the change listener
 * working.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ValueChangedByUserOrExpressionValue;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A text field with the CPF mask formats what is typed. */
@RunWith(RobolectricTestRunner.class)
public class TTTextBoxNewTest {

	@Test
	public void typedDigitsTakeTheCpfMask() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "CPF", true, 0, "A");
		// Size 14 fits the masked form exactly: 11 digits plus two dots and a dash.
		field.setFieldSize(14);
		field.setApplyMask(1);
		field.setVisible(true);
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));
		ShadowLooper.idleMainLooper();

		EditText editText = activity.findViewById(R.id.ttTextBoxEditTextNew);
		// The mask watcher rewrites the text as it is set, so reading it back gives the formatted
		// form.
		editText.setText("12345678901");
		ShadowLooper.idleMainLooper();

		assertEquals("123.456.789-01", editText.getText().toString());
		assertEquals("123.456.789-01", component.getAnswer());
	}

	@Test
	public void typingAfterAnOversizedExpressionValueStillNotifies() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Code", true, 0, "A");
		field.setFieldSize(5);
		field.setVisible(true);
		final TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));
		ShadowLooper.idleMainLooper();
		final int[] changesByUser = {0};
		component.setValueChangedByUserOrExpressionValue(new ValueChangedByUserOrExpressionValue() {
			@Override
			public void onValueChangedByUser() {
				changesByUser[0]++;
			}

			@Override
			public void onValueChangedByExpressionValue() {
			}
		});

		// Six characters against a field size of 5 make setExpressionValue throw.
		assertThrows(FieldManipulationException.class, () -> component.setExpressionValue(new ExpressionValue("123456")));
		((EditText) activity.findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
		ShadowLooper.idleMainLooper();

		// Only the typed "12" counts as a user change, so the count is exactly one.
		assertEquals(1, changesByUser[0]);
	}
}
