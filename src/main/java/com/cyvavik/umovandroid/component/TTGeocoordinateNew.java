/*
 * Captures the device position as a "latitude,longitude" text answer for a form field and shows it
 * with map, reload and cancel buttons. A capture starts from the capture button, from the runnable
 * used after a permission grant, or from a CURRENT_GEOPOSITION expression, and
 * GettingGeocoordinate reports back through the GeocoordinateCaptureCallback methods, which set
 * the answer and switch the views. Those callbacks post view changes through
 * activity2.runOnUiThread, so createView must have stored activity2 and found the views before
 * they can show anything. When the feature toggle allows it, a first failure retries once with the
 * other location provider, tracked by retryingWithAnotherProvider. While a capture runs, leaving
 * the fields screen can be blocked, depending on the field.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class TTGeocoordinateNew extends TTComponent implements View.OnClickListener, GeocoordinateCaptureCallback {

    private TextView messageView;

	private RelativeLayout captureButtonContainer;
	private LinearLayout accessoryButtonsContainer;
	private ImageButton geocoordinateButton;
	private ProgressBar progressBar;
	private String answer;

	private GettingGeocoordinate gettingGeocoordinate;

	private Activity activity2;
	private TextView geolocationTextView;
    private boolean retryingWithAnotherProvider;
    private FeatureToggle featureToggle;
	private GPSUtils gpsUtils;
	
	/**
	 * The helper is bound to the current activity and uses this component as its callback. The
	 * feature toggle and GPS settings are read once here and kept for the component's lifetime.
	 */
	TTGeocoordinateNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttgeocoordinate_new, taskExecutionManager);
		gettingGeocoordinate = new GettingGeocoordinate(ViewController.getCurrentActivity(), this);
		FeatureToggleService featureToggleService = new FeatureToggleService(UMovApplication.getInstance().getApplicationContext());
        featureToggle = featureToggleService.getFeatureToggle();
		gpsUtils = new GPSUtils(UMovApplication.getInstance().getApplicationContext());
	}
	
	/**
	 * The capture button is hidden as soon as the request starts, so the user sees the progress
	 * state and not the button.
	 */
	private void geocoordinateButtonPressed(){
		gettingGeocoordinate.getGeocoordinate(true);
		hideCaptureButton();
	}

	/**
	 * Returns a suffix naming the provider that actually answered. It is empty unless the view
	 * exists and the retry toggle is on. Example: when GPSUtils prefers Google Play Services and
	 * the retry flag is set, the retry used the native API, so the result is " (GPS)".
	 */
	private String getGeocoordinateProviderDescription() {
		String message = "";

		if(isComponentViewCreated() && featureToggle.isMustRetryGetGeocoordinatesWithAnotherProvider()) {
			if(retryingWithAnotherProvider) {
				if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
					message = " (GPS)";
				} else {
					message = " (Google Play Services)";
				}
			} else {
				if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
					message = " (Google Play Services)";
				} else {
					message = " (GPS)";
				}
			}
		}

		return message;
	}

	/**
	 * On the first failure with the toggle on, this switches to the other provider and shows no
	 * failure yet. On a second failure, or with the toggle off, it clears the flag and shows the
	 * failure. Example: the toggle is on and Play Services is preferred. The first error loads
	 * from the native API and sets the flag, and the next error calls flowOnCaptureFail.
	 */
	private void retryGetGeocoordinatesWithAnotherProvider(String message) {
		if (!retryingWithAnotherProvider && featureToggle.isMustRetryGetGeocoordinatesWithAnotherProvider()) {
			if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
				gettingGeocoordinate.loadGeocoordinatesFromAndroidNativeApi();
			} else {
				gettingGeocoordinate.loadGeocoordinatesFromGooglePlayServices();
			}

			// The flag is set only after the other provider was started. Success, cancel, fake GPS
			// and the final failure all reset it.
			retryingWithAnotherProvider = true;
		} else {
			retryingWithAnotherProvider = false;
			flowOnCaptureFail(message);
		}
	}

	private void updateViewWithGeoCoordinates() {
		if (isComponentViewCreated()) {
			// The suffix is computed here, on the calling thread, before onCaptureSuccess clears
			// retryingWithAnotherProvider. This keeps the label accurate for a retried capture.
			final String providerDescription = getGeocoordinateProviderDescription();
			activity2.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Puts back the click listener that onCaptureProgress removed.
					addClickListenerFromGetGeocoordinateButton();
					hideProgressBar();
					showAcessoryButtons();
					geolocationTextView.setText(getAnswer() + providerDescription);
					hideMessage();
					captureButtonContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Changes the views directly, without runOnUiThread or an isComponentViewCreated check.
	 * Callers need the view built and need to be on the UI thread.
	 */
	private void updateViewWithoutGeoCoordinates() {
		addClickListenerFromGetGeocoordinateButton();
		hideProgressBar();
		hideMessage();
		hideAcessoryButtons();
		showCaptureButton();
    }

	
	/**
	 * Clears the answer, stops any running request and its timer, and resets the retry state
	 * before restoring the empty layout. This leaves no later callback to overwrite the cleared
	 * answer.
	 */
	public void cancelButtonPressed(){
		try {
			setAnswer(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		gettingGeocoordinate.stopRequestGeoPositionAndCancelTimer();
		retryingWithAnotherProvider = false;
		updateViewWithoutGeoCoordinates();
		notifyValueChangedByUser();
	}

	@Override
	public View createView(Activity activity, boolean componentSelected) {
		View view = super.createView(activity, componentSelected);
		if(isComponentViewCreated()) {
			// Stored for the later callbacks and for paintProgressBarWithPrimaryColorTheme, which
			// is why it is assigned before the progress bar is painted.
			activity2 = activity;

			TextView coordinateLabel = (TextView) view.findViewById(R.id.ttCoordinateTextView);
			coordinateLabel.setText(this.activity.getString(R.string.TTGeocoordinate_get_coordinate));

			geolocationTextView = (TextView) view.findViewById(R.id.ttGeolocationTextView);

			geocoordinateButton = (ImageButton) view.findViewById(R.id.geocoordinateButton);
			geocoordinateButton.setOnClickListener(this);

			ImageButton seeOnMapButton = (ImageButton) view.findViewById(R.id.ttgeocoordinate_see_on_map_button);
			seeOnMapButton.setOnClickListener(this);
			
			ImageButton reloadCoordinateButton = (ImageButton) view.findViewById(R.id.ttgeocoordinate_reload_coordinate_button);
			reloadCoordinateButton.setOnClickListener(this);
			
			captureButtonContainer = (RelativeLayout) view.findViewById(R.id.primitiveButtonsAdressContainer);
			accessoryButtonsContainer = (LinearLayout) view.findViewById(R.id.coordinateAcessoryButtonsContainer);
			progressBar = (ProgressBar) view.findViewById(R.id.capturingGeocoordinateProgressBar);
			paintProgressBarWithPrimaryColorTheme();
			messageView = (TextView) view.findViewById(R.id.capturingMessage);
			
			ImageButton cancelButton = (ImageButton) view.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(this);

			// When the view is rebuilt with an answer already set, that answer is shown in place
			// of the capture button.
			if (!TextUtils.isEmpty(getAnswer())){
				captureButtonContainer.setVisibility(View.GONE);
				geolocationTextView.setText(getAnswer());
				showAcessoryButtons();
			}
		}
		return view;
	}

	/**
	 * Unblocks leaving the screen and clears the answer. It then shows the capture button again
	 * with the failure message so the user can retry.
	 */
	public void flowOnCaptureFail(final String message) {
		setMustBlockExitFromFieldsScreen(false);
		try {
			setAnswer(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if (isComponentViewCreated()) {
			activity2.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					addClickListenerFromGetGeocoordinateButton();
					hideProgressBar();
					hideAcessoryButtons();
					captureButtonContainer.setVisibility(View.VISIBLE);
					setMessage(message);
					
				}
			});
		}
	}
	
	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		// This type tag is written to the parcel so the component can be rebuilt as a
		// geocoordinate component.
		dest.writeInt(ComponentBaseType.GEOCOORDINATE_BASE_COMPONENT.getType());
	}

	public TTGeocoordinateNew(Parcel source) {
		super(source);
	}

	private void addClickListenerFromGetGeocoordinateButton() {
		geocoordinateButton.setOnClickListener(this);
	}

	private void hideAcessoryButtons() {
		accessoryButtonsContainer.setVisibility(View.GONE);
	}

	private void hideCaptureButton() {
		captureButtonContainer.setVisibility(View.GONE);
	}

	private void hideMessage() {
		messageView.setVisibility(View.GONE);
	}

	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * SRC_IN keeps the spinner's shape but replaces its colour with the theme's primary colour.
	 */
	private void paintProgressBarWithPrimaryColorTheme() {
		Drawable drawable = progressBar.getIndeterminateDrawable();
		CustomThemeService customThemeService = new CustomThemeService(activity2);
		int primaryColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
		drawable.setColorFilter(primaryColor , PorterDuff.Mode.SRC_IN);
	}

	private void removeClickListenerFromGetGeocoordinateButton() {
		geocoordinateButton.setOnClickListener(null);
	}

	private void setMessage(String message) {
		messageView.setText(message);
	}

	private void showAcessoryButtons() {
		accessoryButtonsContainer.setVisibility(View.VISIBLE);
	}
	
	private void showCaptureButton() {
		captureButtonContainer.setVisibility(View.VISIBLE);
	}
	
	private void showMessage() {
		messageView.setVisibility(View.VISIBLE);
	}

	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent recoveredComponent) {
		super.copyPropertiesFromRestauredComponent(recoveredComponent);
	}

	/**
	 * Writes nothing beyond what the base class writes, and the Parcel constructor reads nothing
	 * extra.
	 */
	@Override
	protected void doBackupComponentProperties(Parcel dest) {
	}
	
	@Override
	public String getAnswer() {
		return validateAnswer(answer);
	}

    @Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public String getBlockExitFromFieldsScreenMessage() {
		return UMovApplication.getInstance().getResources().getString(
                R.string.blockExitFromFieldsScreenWhileGettingGeocoordinates);
	}

	/**
	 * After a location permission is granted, capture resumes as if the button had been pressed.
	 * onClick also runs this same runnable directly.
	 */
	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return new Runnable() {
			@Override
			public void run() {
				geocoordinateButtonPressed();
			}
		};
	}
	
	@Override
	public boolean hasValidContent() {
        return true;
	}
	
	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public void onCaptureError() {
		// Callbacks only act while the base component reports itself valid.
		if(super.isValid()) {
            retryGetGeocoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.onCaptureError));
		}
	}

	@Override
	public void onCaptureOutOfPrecision() {
		if(super.isValid()) {
            retryGetGeocoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.geocoordinateOutOfPreciosionMessage));
		}
	}

	@Override
	public void onCaptureProgress() {
		if(super.isValid()) {
			// Leaving the fields screen is blocked during capture only when the field requires
			// waiting for the position.
			if (super.getField().isUserMustWaitForGeopositionToLeaveFieldsScreen()) {
				setMustBlockExitFromFieldsScreen(true);
			} else {
				setMustBlockExitFromFieldsScreen(false);
			}
			
			if (isComponentViewCreated()) {
				activity2.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The capture button's listener is removed during progress so repeated
						// taps cannot start more requests.
						removeClickListenerFromGetGeocoordinateButton();
						showProgressBar();
						setMessage(activity2.getResources().getString(R.string.onCaptureProgress));
						showMessage();
						hideAcessoryButtons();
					}
				});
			}
		}
	}

	@Override
	public void onCaptureSuccess(Location location) {
		if(super.isValid()) {
			setMustBlockExitFromFieldsScreen(false);
			
			try {
				// Example: latitude -23.5 and longitude -46.6 give the answer "-23.5,-46.6". The
				// same text is later used in the map URIs.
				setAnswer(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			notifyValueChangedByUser();
			notifyValueChanged(true);
			updateViewWithGeoCoordinates();
            // Reset only after updateViewWithGeoCoordinates has read the flag for the provider
            // suffix.
            retryingWithAnotherProvider = false;
		}
	}

	@Override
	public void onCaptureUsingFakeGps() {
		if(super.isValid()){
			retryingWithAnotherProvider = false;
			// A position from a mock provider is never retried. It goes straight to the failure
			// flow with a localized message.
			flowOnCaptureFail(LanguageService.getValue(activity2, "gps.message.fakeGps"));			
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.geocoordinateButton) {
			getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
		} else if (id == R.id.ttgeocoordinate_reload_coordinate_button) {
			reloadCoordinatePressed();
		} else if (id == R.id.ttgeocoordinate_see_on_map_button) {
			seeOnMapPressed();
		} else if (id == R.id.cancel) {
			cancelButtonPressed();
		}
	}

	@Override
	public void onEditingEnded() {
	}
	
	/**
	 * Cancelling first clears the answer and stops the running request, so the new capture starts
	 * from a clean state.
	 */
	public void reloadCoordinatePressed(){
		cancelButtonPressed();
		geocoordinateButtonPressed();
	}
	
	@Override
	public void refreshContent() {
	}

	@Override
	public void setAnswer(final String answer) throws FieldManipulationException {
		this.answer = answer;
	}

	public void seeOnMapPressed() {
		if (!TextUtils.isEmpty(getAnswer())) {

		    // With the toggle on, a navigation intent is restricted to the Google Maps package.
		    // Otherwise any app handling a geo: URI can open it, for example "geo:-23.5,-46.6".
		    if(featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
                activity2.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("google.navigation:q="+ getAnswer())).setPackage("com.google.android.apps.maps"));
            } else {
                activity2.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("geo:"+ getAnswer())));
            }
		}
	}


    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        // The keyword CURRENT_GEOPOSITION, in any case, starts a live capture. Any other value is
        // stored as the answer text, and its JSON form is recorded as the last expression value.
        if (expressionValue.toString().equalsIgnoreCase("CURRENT_GEOPOSITION")){
            gettingGeocoordinate.getGeocoordinate(true);
        }
        else {
            try {
                setLastValueSettedByValueExpressions(expressionValue.toJsonString());
                String answer = expressionValue.toString();
                setAnswer(answer);

                // An empty value resets the layout to the capture button, and a non-empty value is
                // displayed as a coordinate.
                if(TextUtils.isEmpty(answer)) {
                    updateViewWithoutGeoCoordinates();
                } else {
                    updateViewWithGeoCoordinates();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
