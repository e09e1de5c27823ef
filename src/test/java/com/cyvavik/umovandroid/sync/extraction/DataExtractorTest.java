/*
 * Checks DataExtractor with Robolectric by storing sync packages and then extracting them into the
 * local SQLite database. Each package is a JSON object with an entity name and rows of string
 * columns. The assertions count rows with raw SQL on the DataBaseManager database. The tests cover
 * deletes, value replacement, validation expressions, relationship updates, merging into the
 * logged agent, and what DataService.verifyExtractionError does with a package that fails.
 */
package com.cyvavik.umovandroid.sync.extraction;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Received packages go, record by record, to the extractor of their entity. */
@RunWith(RobolectricTestRunner.class)
public class DataExtractorTest {

	/**
	 * One Application is shared by the extractor, the services and count(), so all of them use the
	 * same database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * All packages given in one call are stored first and then extracted in a single pass, in the
	 * order given. Calling extract twice means two separate extraction runs.
	 */
	private void extract(String... syncPackages) {
		DataExtractor dataExtractor = new DataExtractor(app);
		for (String syncPackage : syncPackages) {
			dataExtractor.storePackage(syncPackage);
		}
		dataExtractor.extractStoredPackages();
	}

	@Test
	public void taskTypeWithTheDeleteFlagIsDeleted() {
		// The packages use single-quoted JSON strings, which the org.json parser accepts.
		extract("{'entity':'TASKTYPE','records':[['20','Visit','0','0','0','0','0','V','1','0'],['21','Audit','0','0','0','0','0','A','0','0']]}");
		// Compared with the first record for task type 20, only the third column changes, from '0'
		// to '1'. Afterwards task type 20 is gone and 21 is the only row left.
		extract("{'entity':'TASKTYPE','records':[['20','Visit','1','0','0','0','0','V','1','0']]}");

		assertEquals(1, count("select count(*) from TASKTYPE where centralId = 21"));
		assertEquals(1, count("select count(*) from TASKTYPE"));
	}

	@Test
	public void multivaluedCustomFieldValueReplacesTheStoredValuesOfItsRecord() {
		extract("{'entity':'CUSTOMFIELDVALUE','records':[['300','5001','x','1','0','X','4','0','0']]}");
		// The second record packs several values into one column and ends in '1' instead of '0'.
		// Afterwards field 300 has exactly two rows, so the single row from the first package was
		// replaced and not kept alongside them.
		extract("{'entity':'CUSTOMFIELDVALUE','records':[['300','5001','','1','0','5«a«A»6«b«B','0','0','1']]}");

		assertEquals(2, count("select count(*) from CUSTOMFIELDVALUE where customFieldId = 300"));
		assertEquals(1, count("select count(*) from CUSTOMFIELDVALUE where centralId = 6 and internalValue = 'b' and externalValue = 'B'"));
	}

	@Test
	public void validationExpressionOfAVisibleFieldIsAlsoKeptBeforeShowingItOnceAfterEachSync() {
		String field = "{'entity':'FIELD','records':[['2001','300','Price','PRICE','N','10','2','0','1','1','2','','0','','0','0','0','','','','','0','','0','0','','0','','0','0','0','0','0','','0','0','0','0']]}";
		String expression = "{'entity':'VALIDATIONEXPRESSION','records':[['','3','2001','6','$F{2001}~>~0','1','Price must be positive','0','1','0','0','0','']]}";
		// The field and its moment-6 expression are extracted in the same run, and then again in a
		// second run. After both runs, moment 6 and moment 1 each have exactly one row for field
		// 2001, so repeating the sync does not add duplicate rows.
		extract(field, expression);
		extract(field, expression);

		assertEquals(1, count("select count(*) from VALIDATIONEXPRESSION where objectId = 2001 and moment = 6"));
		assertEquals(1, count("select count(*) from VALIDATIONEXPRESSION where objectId = 2001 and moment = 1"));
	}

	@Test
	public void validationExpressionGivenTwiceForAVisibleFieldIsStillKeptBeforeShowingIt() {
		String field = "{'entity':'FIELD','records':[['2001','300','Price','PRICE','N','10','2','0','1','1','2','','0','','0','0','0','','','','','0','','0','0','','0','','0','0','0','0','0','','0','0','0','0']]}";
		// Both expressions are for field 2001 at moment 6 and differ only in message and order.
		// Still only one moment-1 row is expected.
		extract(field, "{'entity':'VALIDATIONEXPRESSION','records':[['','3','2001','6','$F{2001}~>~0','1','Price must be positive','0','1','0','0','0',''],"
				+ "['','3','2001','6','$F{2001}~>~0','1','Price is required','0','2','0','0','0','']]}");

		assertEquals(1, count("select count(*) from VALIDATIONEXPRESSION where objectId = 2001 and moment = 1"));
	}

	@Test
	public void relationshipSentAgainTakesTheNewMandatoryFlagAndKeepsItsExecution() {
		extract("{'entity':'TASKACTIVITYTASKRELATIONSHIP','records':[['5001100','5001','100','0','0','0']]}");
		// The relationship is marked executed between the two extractions. The second record
		// changes only its fourth column, from '0' to '1'. The row then carries the new flag,
		// keeps executed = 1, and stays the only row.
		new TaskActivityTaskRelationshipService(app).updateToExecuted(5001, 100, false);
		extract("{'entity':'TASKACTIVITYTASKRELATIONSHIP','records':[['5001100','5001','100','1','0','0']]}");

		assertEquals(1, count("select count(*) from TASKACTIVITYTASKRELATIONSHIP where id = 5001100 and mandatoryActivityTaskOnTaskRelationship = 1 and executed = 1"));
		assertEquals(1, count("select count(*) from TASKACTIVITYTASKRELATIONSHIP"));
	}

	@Test
	public void agentRecordCompletesTheLoggedAgent() {
		Agent agent = new Agent();
		agent.setLogin("ana.demo");
		agent.setToken("token-ana");
		// The agent is stored before the AGENT package is extracted. The assertions show that the
		// record fills in central id 1 and the name of that same agent while its token stays, so
		// the record is merged into the agent and does not replace it.
		new AgentService(app).create(agent);

		extract("{'entity':'AGENT','records':[['1','Ana Souza','ANA']]}");

		Agent current = new AgentService(app).getCurrentAgent();
		assertEquals(1, current.getCentralId());
		assertEquals("Ana Souza", current.getName());
		assertEquals("token-ana", current.getToken());
	}

	/** DataService.verifyExtractionError at start: a package that still fails is dropped and verbas reset. */
	@Test
	public void packageThatCannotBeExtractedIsDroppedAndVerbasReset() {
		// Verbas is set to 7 so that the reset to 0 can be seen afterwards.
		SyncCounterAndVerbasService.getInstance().setVerbas(7);
		DataExtractor dataExtractor = new DataExtractor(app);
		dataExtractor.storePackage("{'entity':'TASKTYPE','records':[['22','Visit','0','0','0','0','0','V','1','0']]}");
		// This second package has a non-numeric id and only two columns. The first package is
		// still extracted (task type 22 exists), the failing one is not kept (SYNCPACKAGE is
		// empty), and verbas becomes 0.
		dataExtractor.storePackage("{'entity':'TASKTYPE','records':[['twenty','Visit']]}");

		new DataService(app).verifyExtractionError();

		assertEquals(1, count("select count(*) from TASKTYPE where centralId = 22"));
		assertEquals(0, count("select count(*) from SYNCPACKAGE"));
		assertEquals(0, SyncCounterAndVerbasService.getInstance().getVerbas());
	}

	/**
	 * Runs a raw query and returns column 0 of the first row. A count(*) query returns exactly one
	 * row even when nothing matches, so moveToFirst succeeds. The cursor is closed in finally,
	 * including when getInt throws.
	 */
	private int count(String sql) {
		Cursor cursor = DataBaseManager.getInstance(app).getSqLiteDatabase().rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
