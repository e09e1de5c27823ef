/*
 * Builds a carousel multimedia field and feeds it three image values, two of them identical, then
 * checks that the duplicate is dropped. setExpressionValue is called before the view exists, so
 * the component keeps the values until createView builds the pages from them. The carousel's inner
 * ViewPager then has two pages, and the answer lists the two URLs in first-seen order.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A carousel field shows one page per distinct image its expressions give. */
@RunWith(RobolectricTestRunner.class)
public class TTMultiMediaCarouselTest {

	@Test
	public void onePagePerImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		TaskExecutionManager.getInstance().setCurrentActivityTask(new ActivityTask());
		Field field = new Field(false, "Planogram", true, 0, "M");
		field.setVisible(true);
		field.setSubType("C");
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		component.setExpressionValue(new ExpressionValue(new SimpleModel("a", "http://127.0.0.1:1/a.jpg", "")));
		component.setExpressionValue(new ExpressionValue(new SimpleModel("b", "http://127.0.0.1:1/b.jpg", "")));
		// This value has the same code and URL as the first one, and the expected count of two
		// shows that it adds no page.
		component.setExpressionValue(new ExpressionValue(new SimpleModel("a", "http://127.0.0.1:1/a.jpg", "")));

		activity.setContentView(component.createView(activity, false));
		ShadowLooper.idleMainLooper();

		CarouselView carousel = activity.findViewById(R.id.carouselView);
		// The pager is reached as the CarouselView's first child.
		ViewPager pager = (ViewPager) carousel.getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// The answer is a list's toString form, with the entries in the order they were first set.
		assertEquals("[http://127.0.0.1:1/a.jpg, http://127.0.0.1:1/b.jpg]", component.getAnswer());
	}
}
