/*
 * Starts a local connector server on a free port before the test and stops it afterwards. After
 * the test it also clears the current task, so the shared task execution manager does not carry it
 * on. The test stores a connector pointing at that server's /sum path, sets a current task, and
 * evaluates a connector operand for the stored connector's id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.connector;

import static org.junit.Assert.assertEquals;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ecaconnector.EcaConnectorStandIn;

/**
 * A formula operand O{id} takes the first value its connector answers; the connector parameter
 * gets the current task's values through its #tokens#.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorOperandTest {

	private HttpServer connectorServer;

	@Before
	public void startConnectorServer() throws Exception {
		// Port 0 picks a free port, which the connector URI reads back through getAddress.
		connectorServer = EcaConnectorStandIn.start(0);
	}

	@After
	public void stopConnectorServer() {
		connectorServer.stop(0);
		TaskExecutionManager.getInstance().setCurrentTask(null);
	}

	@Test
	public void operandValueIsTheConnectorAnswer() {
		ConnectorImpl connector = new ConnectorImpl();
		connector.setId(9L);
		connector.setDescription("sum");
		connector.setType('1');
		connector.setUri("http://127.0.0.1:" + connectorServer.getAddress().getPort() + "/sum");
		connector.setEntryParameterWhen(true);
		connector.setHashTokenParsingEnable(true);
		// With hash-token parsing on, #taskAlternativeId# is replaced by the current task's
		// alternative id, so the parameter becomes 38+4.
		connector.setEntryParameterFree("#taskAlternativeId#+4");
		connector.setReturnType('N');
		connector.setSuccessfulReturnCode(200L);
		connector.setTreatmentSuccess('0');
		connector.setTreatmentError('2');
		connector.setCallErrorHandling('1');
		connector.setTimeout(5);
		connector.setRetryNumber(0);
		connector.setTimeoutHandlingError('1');
		connector.setAPKAccessMode(1);
		// createOrUpdate stores the connector so the operand can find it by id 9.
		new ConnectorService(RuntimeEnvironment.getApplication()).createOrUpdate(connector);
		Task task = new Task();
		task.setAlternativeId("38");
		TaskExecutionManager.getInstance().setCurrentTask(task);

		ConnectorOperand operand = new ConnectorOperand();
		operand.setContext(RuntimeEnvironment.getApplication());
		operand.setTaskExecutionManager(TaskExecutionManager.getInstance());
		// The id must match the stored connector's id. The context and manager are set first
		// because calculateValue needs them to read the connector and the current task.
		operand.setConnectorId(9);

		// The /sum answer for 38+4 is 42, and the operand takes it as its value.
		assertEquals("42", operand.calculateValue().toString());
	}
}
