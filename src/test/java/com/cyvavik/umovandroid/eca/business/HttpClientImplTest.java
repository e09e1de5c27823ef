/*
 * Runs a real HTTP round trip. An auth server listens on the port taken from the configured auth
 * URL, and a local endpoint records the Authorization header it receives. After a login, the
 * client posts to that endpoint through a connector set to send an authorization code. The
 * recorded code is then redeemed at the auth server, which must answer success for agent 1. The
 * finally block stops both servers even when an assertion fails.
 */
package com.cyvavik.umovandroid.eca.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import authserver.AuthServerStandIn;
import br.com.alrorel.umov.eca.http.Form;
import me.zenromex.auth.client.AuthenticationClientImpl;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

/**
 * A connector that uses an authorization code sends, with each call, a fresh code the auth server
 * issued for the logged agent; the receiver redeems it for that agent's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientImplTest {

	@Test
	public void theConnectorCallCarriesACodeOfTheLoggedAgent() throws Exception {
		// A set-up activity gives the settings service, the login action and the client a real
		// Activity context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String authUrl = new SettingsPropertiesService(activity).getSettingsProperties().getAuthUrl();
		// The auth server binds to the port parsed from the auth URL in the settings, so the
		// client's auth calls reach it without any settings change.
		AuthServerStandIn authServer = AuthServerStandIn.start(URI.create(authUrl).getPort());
		// the connector's endpoint keeps the code it was called with
		AtomicReference<String> receivedCode = new AtomicReference<>();
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// request URL is built.
		HttpServer endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		endpoint.createContext("/check", exchange -> {
			receivedCode.set(exchange.getRequestHeaders().getFirst("Authorization"));
			// Content length 2 matches the two bytes of ok, and close ends the exchange so the
			// client's call can return.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		endpoint.start();
		try {
			Login login = new Login();
			login.setWorkspace("demo");
			login.setUser("ana");
			login.setPassword("ana123");
			// The login runs before the call, since the code sent must be one issued for the
			// logged agent.
			new ActionDoLogin(activity, login).doAction();
			ConnectorImpl connector = new ConnectorImpl();
			connector.setUseAuthorizationCode(true);
			connector.setRetryNumber(1);
			HttpClientImpl httpClient = new HttpClientImpl(activity, "UTF-8");
			httpClient.setConnector(connector);
			httpClient.setTimeout(10000);

			httpClient.go("http://127.0.0.1:" + endpoint.getAddress().getPort() + "/check").doPost(new Form("x"));

			// Redeems the header value the endpoint kept, with the same module type the auth
			// client was built with. Success for agent id 1 shows the header carried a live code
			// for the logged agent.
			LoginResponse redeemed = new AuthenticationClientImpl(authUrl, ModuleType.CONNECTOR_PROXY).authorizeCode(ModuleType.CONNECTOR_PROXY, receivedCode.get(), "en_US");
			assertTrue(redeemed.isSuccess());
			assertEquals(Long.valueOf(1), redeemed.getAgentId());
		} finally {
			endpoint.stop(0);
			authServer.stop();
		}
	}
}
