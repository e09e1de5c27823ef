package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskTypeService;
import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Packages a background sync left unextracted are extracted when the task list comes back. */
@RunWith(RobolectricTestRunner.class)
public class ActionVerifyIfThereAreDataToExtractTest {

	@Test
	public void storedPackagesAreExtractedWhenTheTasksShow() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		SystemParametersService systemParametersService = new SystemParametersService(app);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		systemParameters.setAutomaticBackgroundSync(true);
		systemParametersService.update(systemParameters);
		DataExtractor dataExtractor = new DataExtractor(app);
		dataExtractor.storePackage("{'entity':'TASKTYPE','records':[['20','Visit','0','0','0','0','0','V','1','0']]}");

		Robolectric.buildActivity(ActivityTasks.class, new Intent(app, ActivityTasks.class)).setup();
		long deadline = System.currentTimeMillis() + 10000;
		while (dataExtractor.thereArePackagesToExtract() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertEquals(1, new TaskTypeService(app).retrieveAllIds().size());
	}
}
