/*
 * Maps the device's agent to the AGENT table, identified by centralId rather than id. Overriding
 * getKeyField makes retrieveById and deleteIn of the base DAO match on centralId, and
 * getDefaultCriteriaToCompare does the same for update, delete and createOrUpdate. The login type
 * enum is stored by its name, and flags are read back as 1 for true.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.type.LoginType;

/**
 * The agent (user) of the device, keyed by centralId. The login type is kept by its name.
 */
public class AgentDAO extends DAO<Agent> {

	public AgentDAO(Context context) {
		super("AGENT", context);
	}

	@Override
	public String getKeyField() {
		// With this key, retrieveById(42) builds a criteria on centralId 42, not on an id column.
		return "centralId";
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Agent agent) {
		return new Criteria("centralId", agent.getCentralId());
	}

	@Override
	protected Agent readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		Agent agent = new Agent();
		agent.setCentralId(reader.getLong("centralId"));
		agent.setName(reader.getString("name"));
		agent.setLogin(reader.getString("login"));
		agent.setPassword(reader.getString("password"));
		agent.setToken(reader.getString("token"));
		// A null column gives a null login type instead of an exception.
		agent.setLoginType(readLoginType(reader.getString("loginType")));
		agent.setMemorizePassword(reader.getInt("memorizePassword") == 1);
		agent.setStreet(reader.getString("street"));
		agent.setStreetNumber(reader.getString("streetNumber"));
		agent.setAddressComplement(reader.getString("addressComplement"));
		agent.setNeighborhood(reader.getString("neighborhood"));
		agent.setZipCode(reader.getString("zipCode"));
		agent.setState(reader.getString("state"));
		agent.setCity(reader.getString("city"));
		agent.setCountry(reader.getString("country"));
		agent.setAddressGeocoordinate(reader.getString("addressGeocoordinate"));
		agent.setAlternativeIdentifier(reader.getString("alternativeIdentifier"));
		agent.setLinkedWithFacebook(reader.getInt("linkedWithFacebook") == 1);
		agent.setLastCapturedLatitude(reader.getDouble("lastCapturedLatitude"));
		agent.setLastCapturedLongitude(reader.getDouble("lastCapturedLongitude"));
		return agent;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Agent agent, ContentValues values) {
		// No id is put here, so DAO.create sets the generated row id on the agent only when the
		// table has an id column and the agent is a BaseEntity or SimpleModel whose id is still 0.
		values.put("centralId", agent.getCentralId());
		values.put("name", agent.getName());
		values.put("login", agent.getLogin());
		values.put("password", agent.getPassword());
		values.put("token", agent.getToken());
		// The enum's name() is stored, so renaming a LoginType constant leaves rows that
		// readLoginType can no longer parse.
		values.put("loginType", agent.getLoginType() == null ? null : agent.getLoginType().name());
		values.put("memorizePassword", agent.isMemorizePassword());
		values.put("street", agent.getStreet());
		values.put("streetNumber", agent.getStreetNumber());
		values.put("addressComplement", agent.getAddressComplement());
		values.put("neighborhood", agent.getNeighborhood());
		values.put("zipCode", agent.getZipCode());
		values.put("state", agent.getState());
		values.put("city", agent.getCity());
		values.put("country", agent.getCountry());
		values.put("addressGeocoordinate", agent.getAddressGeocoordinate());
		values.put("alternativeIdentifier", agent.getAlternativeIdentifier());
		values.put("linkedWithFacebook", agent.isLinkedWithFacebook());
		values.put("lastCapturedLatitude", agent.getLastCapturedLatitude());
		values.put("lastCapturedLongitude", agent.getLastCapturedLongitude());
	}

	private LoginType readLoginType(String loginType) {
		// Enum.valueOf throws IllegalArgumentException for a name with no matching constant, so an
		// unknown stored value fails the whole read.
		return loginType == null ? null : LoginType.valueOf(loginType);
	}
}
