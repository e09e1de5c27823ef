/*
 * Points AuthenticationClientImpl at a local port with no listener, then checks that the login it
 * attempts comes back unsuccessful, has no conversation token, and carries the English message for
 * the en_US locale.
 */
package me.zenromex.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the auth server gives no reply, the caller gets the bundle's out-of-service message. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationClientImplTest {

	@Test
	public void noReplyGivesTheOutOfServiceMessageInTheCallersLanguage() throws Exception {
		int closedPort;
		// Port 0 takes a free port from the OS, and closing the socket at once leaves nothing
		// listening there, so the client's request cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		AuthenticationClientImpl client = new AuthenticationClientImpl("http://127.0.0.1:" + closedPort, ModuleType.MOBILE);

		LoginResponse response = client.loginUmovme("demo", "ana", "ana123", "en_US");

		assertFalse(client.successfulResponse(response));
		assertNull(client.getConversationTokenFrom(response));
		assertEquals("The authentication service is out of service. Try again later.", response.getMessage());
	}
}
