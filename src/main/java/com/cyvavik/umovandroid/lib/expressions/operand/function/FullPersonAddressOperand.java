/*
 * Turns the current agent's address into a JSON string. calculateValue gets the agent from
 * AgentService, copies its address parts into a UMovAddress, and serializes it with Gson. The
 * agent returned must be non-null, because its getters are called directly.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.List;

/**
 * Defines a full person address operand that returns a json with their address
 * 
 * <br><br>
 * Synopsis: <code>FULL_PERSON_ADDRESS</code>
 * 
 *
 */
@FormulaOperandToken(value = "M")
@FormulaOperandFirstArgFilter(value = "FULL_PERSON_ADDRESS")
public class FullPersonAddressOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		// A new AgentService is made on each evaluation, so the current agent is looked up anew
		// every time.
		AgentService agentService = new AgentService(getContext());
		Agent agent = agentService.getCurrentAgent();
		UMovAddress address = new UMovAddress();
		address.setStreet(agent.getStreet());
		address.setStreetNumber(agent.getStreetNumber());
		// The complement and the geocoordinate come from the agent's address-prefixed properties,
		// not from properties named like the location ones.
		address.setComplement(agent.getAddressComplement());
		address.setNeighborhood(agent.getNeighborhood());
		address.setZipCode(agent.getZipCode());
		address.setState(agent.getState());
		address.setCity(agent.getCity());
		address.setCountry(agent.getCountry());
		address.setGeocoordinate(agent.getAddressGeocoordinate());
		// By default Gson leaves out null fields, so address parts the agent lacks do not appear
		// in the JSON.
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
