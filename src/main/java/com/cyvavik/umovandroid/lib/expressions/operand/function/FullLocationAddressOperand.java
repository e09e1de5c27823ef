/*
 * Turns the current task's location into a JSON address string. calculateValue copies each address
 * part of the Location into a UMovAddress and serializes it with Gson. The current task and its
 * location must be present, because their getters are called without a null check.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Location;

import java.util.List;

/**
 * Defines a full location address operand that returns a json with the address information 
 * 
 * <br><br>
 * Synopsis: <code>FULL_LOCATION_ADDRESS</code>
 * 
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "FULL_LOCATION_ADDRESS")
public class FullLocationAddressOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		// The location is read on every evaluation, so the JSON follows the task that is current
		// at that moment.
		Location location = this.getTaskExecutionManager().getCurrentTask().getLocation();
		UMovAddress address = new UMovAddress();
		address.setStreet(location.getStreet());
		address.setStreetNumber(location.getStreetNumber());
		// The address complement comes from the location's street-complement property.
		address.setComplement(location.getStreetComplement());
		address.setNeighborhood(location.getNeighborhood());
		address.setZipCode(location.getZipCode());
		address.setState(location.getState());
		address.setCity(location.getCity());
		address.setCountry(location.getCountry());
		// The geocoordinate is copied as stored on the location, without reformatting.
		address.setGeocoordinate(location.getGeoCoordinate());
		// By default Gson leaves out null fields, so address parts that are missing on the
		// location do not appear in the JSON.
		String json = new Gson().toJson(address, UMovAddress.class);
		return new ExpressionValue(json);
	}

	@Override
	public String getOperandDescription() {
		// Returns an empty description.
		return "";
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Returns null to signal that no section fields are referenced.
		return null;
	}

}
