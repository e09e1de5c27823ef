/*
 * Shows the straight-line distance between a stored reference coordinate and the device's current
 * position as this field's answer. A geocoordinate value set by expression stores the reference
 * latitude and longitude and starts a capture through GettingGeocoordinate, which reports back
 * through the GeocoordinateCaptureCallback methods. Those callbacks compute the distance with
 * GeoCoordinateCalculator, store it as the answer and update the view on the UI thread. When a
 * callback arrives while no component view exists, captureState and failMessage hold what
 * createView must show the next time it builds the view. The reference coordinate and the miles
 * flag are written to and read back from the Parcel, and are copied from a restored component.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class TTLinearDistance extends TTComponent implements View.OnClickListener, GeocoordinateCaptureCallback {
    
	/**
	 * Pending view states recorded by callbacks that ran while no view existed; 0 means nothing is
	 * pending and createView then shows nothing extra.
	 */
	private static final int STATE_CALCULATING = 1;
	private static final int STATE_MESSAGE = 2;
	
	/**
	 * Raw answer as last set; getAnswer passes it through validateAnswer before returning it.
	 */
	private String answerValue;
	
	/**
	 * Reference coordinate parsed from an expression value; locationHasGeoCoordinates treats a
	 * zero in either axis as having no reference.
	 */
	private double latitude;
	private double longitude;
	
	private ProgressBar progressBar;
	private TextView resultTextView;
    private ImageView retryButton;
    private int captureState;
    private String failMessage;
    /**
     * Activity captured in createView and later used by the capture callbacks to post view changes
     * with runOnUiThread.
     */
    private Activity activity4;
    
    private GettingGeocoordinate geocoordinateCapture;
    /**
     * Read from system parameters and passed to the calculator, so the distance is in miles when
     * set and in kilometers otherwise.
     */
    private boolean convertKilometersToMiles;
    
	public TTLinearDistance(Field field, TaskExecutionManager taskManager) {
		super(field, R.layout.ttlineardistance, taskManager);

        geocoordinateCapture = new GettingGeocoordinate(ViewController.getCurrentActivity(), this);
        convertKilometersToMiles = new SystemParametersService(ViewController.getCurrentActivity()).getSystemParameters().isConvertKilometersToMiles();
	}

	/**
	 * Reads in the same order doBackupComponentProperties writes: latitude, longitude, then the
	 * miles flag stored as 1 or 0.
	 */
	public TTLinearDistance(Parcel in) {
		super(in);
		latitude = in.readDouble();
		longitude = in.readDouble();
		convertKilometersToMiles = in.readInt() == 1;
	}

    @Override
    public boolean hasValidContent() {
        return true;
    }
	
	@Override
	public void refreshContent() {
		
	}

	@Override
	public void onEditingEnded() {
		
	}
	
	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent){
		super.copyPropertiesFromRestauredComponent(restauredComponent);
		
		// The cast requires the restored component to be a TTLinearDistance; any other type throws
		// ClassCastException.
		TTLinearDistance ttLinearDistance = (TTLinearDistance) restauredComponent;
		this.latitude = ttLinearDistance.latitude;
		this.longitude = ttLinearDistance.longitude;
		this.convertKilometersToMiles = ttLinearDistance.convertKilometersToMiles;
	}
	
	@Override
	public View createView(Activity activity, boolean isPopulatingView){
		
		View view = super.createView(activity, isPopulatingView);
		
		if(isComponentViewCreated()){
			activity4 = activity;
			progressBar = (ProgressBar) view.findViewById(R.id.capturingGeocoordinateProgressBar);
		    paintProgressBarWithPrimaryColorTheme();
			resultTextView = (TextView) view.findViewById(R.id.calculationResultsAndMessages);
            retryButton = (ImageView) view.findViewById(R.id.getGeocoordinatesRetry);
            retryButton.setOnClickListener(this);
			
			// A stored answer wins over any pending capture state, so a finished distance is
			// always redisplayed in gray.
			if(thereIsAnswer()){
				setResultOrMessage(getAnswer());
                resultTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_5));
			}else{
				
				if(locationHasGeoCoordinates()){
				    
	    			// Replays the state recorded by onCaptureProgress, flowOnCaptureFail or
	    			// onCaptureSuccess while the view did not exist.
	    			switch(captureState){
	    			
	    			    case STATE_CALCULATING:
                            showOnCaptureViewMode();
                            break;
                        case STATE_MESSAGE:
                            showOnFailViewMode(failMessage);
                            break;
                        default:
                            break;
	    			}
	    			
	    			captureState = 0; // Seta o estado para 0 e atualiza as mudandas so na tela atual
	    			
				}else{
					// Without a reference coordinate no distance can be computed, so only this
					// message is shown.
					setResultOrMessage(activity4.getResources().getString(R.string.linearDistanceLocationWithoutGeocoordinate));
				}
			}
		}
		
		return view;
	}
	
	private boolean thereIsAnswer(){
		return !TextUtils.isEmpty(getAnswer());
	}
	
	private boolean locationHasGeoCoordinates(){
		// Both axes must be non-zero; for example latitude 0 with longitude -46.6 counts as having
		// no coordinates.
		return (latitude != 0) && (longitude != 0);
	}

    @Override
    public void onClick(View v) {
        // The retry button starts a new capture, whose outcome comes back through the callback
        // methods below.
        geocoordinateCapture.getGeocoordinate(true);
    }
    
    private void setResultOrMessage(String text){
        resultTextView.setText(text);
    }
    
    private void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }
    
    private void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }
    
    private void showRetry(){
        retryButton.setVisibility(View.VISIBLE);
    }
    
    private void hideRetry(){
        retryButton.setVisibility(View.GONE);
    }
    
    private void showOnCaptureViewMode(){
        showProgressBar();
        hideRetry();
        setResultOrMessage(activity4.getResources().getString(R.string.onCaptureProgress));
    }
    
    private void showOnFailViewMode(String message){
        hideProgressBar();
        showRetry();
        setResultOrMessage(message);
    }
    
    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answerValue = answer;
    }
    
    /**
     * Common failure path: lifts the exit block, clears the answer so thereIsAnswer becomes false,
     * then shows the message now or stores it for createView.
     */
    public void flowOnCaptureFail(final String message){
        if (super.isValid()) {
            setMustBlockExitFromFieldsScreen(false);
            
            try{
                this.setAnswer(null);
            }catch(Exception e){
                e.printStackTrace();
            }
            
            if(isComponentViewCreated()){
                // Capture callbacks may arrive off the main thread, so view changes are posted to
                // the UI thread.
                activity4.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        showOnFailViewMode(message);
                    }
                });
            }else{
                // Stored message is shown by showOnFailViewMode when createView next runs.
                captureState = STATE_MESSAGE;
                failMessage = message;
            }
        }
    }
    
    @Override
    public void onCaptureError() {
        if (super.isValid()) {
            flowOnCaptureFail(UMovApplication.getInstance().getResources().getString(R.string.onCaptureError));
        }
        
    }
    
    @Override
    public void onCaptureOutOfPrecision() {
        if (super.isValid()) {
            flowOnCaptureFail(UMovApplication.getInstance().getResources().getString(R.string.geocoordinateOutOfPreciosionMessage));
        }
        
    }
    
    @Override
    public void onCaptureProgress() {
        // Leaving the fields screen is blocked during capture only when the field requires waiting
        // for the position.
        if (super.getField().isUserMustWaitForGeopositionToLeaveFieldsScreen()) {
            setMustBlockExitFromFieldsScreen(true);
        } else {
            setMustBlockExitFromFieldsScreen(false);
        }

        if(isComponentViewCreated()){
            activity4.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    showOnCaptureViewMode();
                }
            });
        }else{
            // Recorded so createView shows the progress view when the view is built during a
            // capture.
            captureState = STATE_CALCULATING;
        }
        
    }
    
    @Override
    public void onCaptureSuccess(final Location location) {
        
        if (super.isValid()) {
            setMustBlockExitFromFieldsScreen(false);
            
            // Distance from the reference coordinate to the captured location; a null result is
            // treated as a calculation failure below.
            final Double calculatedDistance = new GeoCoordinateCalculator().calculateDistance(latitude, longitude, location.getLatitude(), location.getLongitude(), convertKilometersToMiles);
            
            try{
                // A null distance stores a null answer, so thereIsAnswer stays false and the error
                // message is shown instead.
                this.setAnswer(calculatedDistance == null ? null :calculatedDistance.toString());
            }catch(Exception e){
                e.printStackTrace();
            }
            
            // With no view, createView later shows the answer through thereIsAnswer, or the
            // stored calculation error when there is no distance.
            if(isComponentViewCreated()){
                activity4.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Both controls are hidden first; the retry button reappears only on the
                        // failure branch.
                        hideProgressBar();
                        hideRetry();
                        if(calculatedDistance == null){
                            
                            showRetry();
                            setResultOrMessage(activity4.getResources().getString(R.string.linearDistanceCalculationError));
                        }else{
                            
                            setResultOrMessage(getAnswer());
                            resultTextView.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
                        }
                    }
                });
            }else if(calculatedDistance == null){
                captureState = STATE_MESSAGE;
                failMessage = UMovApplication.getInstance().getResources().getString(R.string.linearDistanceCalculationError);
            }else{
                // Clears any stale pending state, since the stored answer alone drives the next
                // createView.
                captureState = 0;
            }
        }
    }
    
    @Override
    public void onCaptureUsingFakeGps() {
        if (super.isValid()) {
            // The fake-GPS message comes from LanguageService by key instead of Android string
            // resources.
            flowOnCaptureFail(LanguageService.getValue(UMovApplication.getInstance(), "gps.message.fakeGps"));
        }
        
    }
    
    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.LINEAR_DISTANCE_BASE_COMPONENT.getType());
    }
    
    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
        // A non-blank value is used only when it is a geocoordinate string; other non-blank values
        // are ignored. A blank value is stored as the answer.
        if (!value.isBlankValue()) {
            if (ValidateUtils.Companion.checkIfGeocoordinate(value.toString())) {
                // The value is split on commas with the first part as latitude and the second as
                // longitude, e.g. "-30.03,-51.22" gives latitude -30.03 and longitude -51.22.
                String[] geoValues = new StringUtils().split(value.toString(), ",", false, false, true);
                latitude = Double.parseDouble(geoValues[0]);
                longitude = Double.parseDouble(geoValues[1]);
                // A new reference triggers a fresh capture so the distance is recalculated against
                // it.
                geocoordinateCapture.getGeocoordinate(true);
            }
        } else {
            setAnswer(value.toString());
        }
    }
    
    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        // Write order must match the Parcel constructor.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(convertKilometersToMiles ? 1 : 0);
    }
	
	@Override
	public boolean isMediaType() {
		return false;
	}
	
	@Override
	public String getAnswer() {
		return validateAnswer(answerValue);
	}
	
	@Override
	public String getBlockExitFromFieldsScreenMessage() {
		return UMovApplication.getInstance().getResources().getString(R.string.blockExitFromFieldsScreenWhileGettingGeocoordinates);
	}

	@Override
	public String getAnswerExternalValue() {
		// This component exposes no external value beyond its answer.
		return "";
	}
	
    private void paintProgressBarWithPrimaryColorTheme(){
        CustomThemeService themeService = new CustomThemeService(activity4);
        // SRC_IN replaces the spinner drawable's colors with the theme primary color while keeping
        // its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(themeService.getCustomTheme().getComponentsPrimaryColor() , PorterDuff.Mode.SRC_IN);    
    }
}
