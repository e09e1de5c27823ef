/*
 * Gives the location's latitude and longitude as "lat,lon" text, or an empty string when either
 * coordinate is missing or zero. The coordinates come from a geocoordinates manipulator. That
 * manipulator is created lazily from the task execution manager and cached, unless one is injected
 * through the setter first. The operand is registered under the LINEAR_DISTANCE token and uses the
 * linear-distance message as its description.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.expressions.LocationActivityExecutionGeocoordinatesManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * Defines a location geocoordinate operand that returns the latitude and longitude position for the task/activity  
 * 
 * <br><br>
 * Synopsis: <code>LINEAR_DISTANCE</code>
 * 
 * 
 * @see com.cyvavik.umovandroid.lib.expressions.operand.Operand
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "LINEAR_DISTANCE")
public class LocationGeocoordinateFunctionOperand extends Operand {

	/**
	 * Cached manipulator; it stays null until the first getter call or until a setter injects one.
	 */
	private LocationActivityExecutionGeocoordinatesManipulator locationActivityExecutionGeocoordinatesManipulator;

	private String getLocationGeocoordinate() {
		LocationActivityExecutionGeocoordinatesManipulator manipulator = this.getLocationActivityExecutionGeocoordinatesManipulator();
		Double latLocation = manipulator.getLocationLatitude();
		Double lonLocation = manipulator.getLocationLongitude();
		// A null coordinate is treated as 0.0, so missing and zero values follow the same path.
		double latCurrentLocation = latLocation != null ? latLocation : 0.0;
		double lonCurrentLocation = lonLocation != null ? lonLocation : 0.0;
		// Both coordinates must be non-zero: a point with latitude exactly 0.0, on the equator,
		// also gives "".
		if (latCurrentLocation != 0.0 && lonCurrentLocation != 0.0) {
			// Double concatenation uses Double.toString, so latitude -30.03 and longitude -51.23
			// give "-30.03,-51.23".
			return latCurrentLocation + "," + lonCurrentLocation;
		}
		else {
			return "";
		}
	}

	public LocationActivityExecutionGeocoordinatesManipulator getLocationActivityExecutionGeocoordinatesManipulator() {
		// Lazy creation ties the manipulator to the task execution manager available at first use;
		// later calls reuse the same instance.
		if (this.locationActivityExecutionGeocoordinatesManipulator == null) {
			this.locationActivityExecutionGeocoordinatesManipulator = new LocationActivityExecutionGeocoordinatesManipulator(this.getTaskExecutionManager());
		}
		return locationActivityExecutionGeocoordinatesManipulator;
	}

	/**
	 * Injecting a manipulator before the first evaluation replaces the lazily created one, which
	 * lets callers supply fixed coordinates.
	 */
	public void setLocationActivityExecutionGeocoordinatesManipulator(LocationActivityExecutionGeocoordinatesManipulator locationActivityExecutionGeocoordinatesManipulator) {
		this.locationActivityExecutionGeocoordinatesManipulator = locationActivityExecutionGeocoordinatesManipulator;
	}

	@Override
	public ExpressionValue calculateValue() {
		return new ExpressionValue(this.getLocationGeocoordinate());
	}

	
	@Override
	public String getOperandDescription() {
		// The description uses the linear-distance message key, matching the token this operand is
		// registered under.
		return getMessage("expr.macro.linearDistance", null);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Returns null to signal that no section fields are referenced.
		return null;
	}
	
}
