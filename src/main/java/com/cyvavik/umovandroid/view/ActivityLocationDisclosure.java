package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Tells why the location is collected before the permission is asked for. The mode says what the
 * permission is for (1 show the tasks, 2 execute an activity, 3 the web router, 4 show the fields);
 * its request code (3000, 4000, 5000, 6000) makes the permission service go on with it once granted.
 */
public class ActivityLocationDisclosure extends TTActionBarActivity {

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_disclosure);
		final int requestCode = 2000 + getIntent().getIntExtra("mode", 1) * 1000;
		findViewById(R.id.locationDisclosureContinue).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MarshmallowOrHigherVersionDangerousPermissionsService(ActivityLocationDisclosure.this).requestLocationPermissionFromLocationDisclosure(requestCode);
			}
		});
	}
}
