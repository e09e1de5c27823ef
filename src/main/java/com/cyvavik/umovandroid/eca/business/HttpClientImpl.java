/*
 * Implements the ECA library's HttpClient by posting a form body as text/plain to the URL stored
 * by go, with the connector and timeout stored by the setters. Each attempt builds a new
 * HttpConnector and rebuilds the Authorization and remote-endpoint headers from the connector.
 * Failed attempts are retried according to the connector's retry number. go and setConnector must
 * be called before doPost, which reads both fields.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.eca.AuthorizationData;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

import me.zenromex.auth.client.model.LoginResponse;

public class HttpClientImpl implements HttpClient {

    private final Context context;
    private final String encoding;
    private String url;
    private Connector connector;
    private Integer timeout;

    public HttpClientImpl(Context context, String encoding){
        this.context = context;
        this.encoding = encoding;
    }

    /**
     * Returns an empty string unless the connector asks for an authorization code. In that case it
     * exchanges the current agent's token for a code through AuthService, and falls back to empty
     * when the response is missing, unsuccessful or has no code. An empty result means no
     * Authorization header is sent.
     */
    private String getAuthorizationCode(){
        String authorizationCode = "";

        if (connector == null || !connector.isUseAuthorizationCode()){
            return authorizationCode;
        }

        AgentService agentService = new AgentService(context);
        Agent currentAgent = agentService.getCurrentAgent();

        AuthService authService = new AuthService(context);
        LoginResponse authorization = authService.getAuthorizationCodeForProxyConnector(currentAgent.getToken());

        if(authorization != null && authorization.isSuccess() && authorization.getAuthorizationCode() != null){
            authorizationCode = authorization.getAuthorizationCode();
        }

        return authorizationCode;
    }

    /**
     * Parses the connector's authentication data as JSON into AuthorizationData. Empty data or any
     * parse error gives null, and then the remote headers are left out.
     */
    private AuthorizationData getAuthorizationData(){
        if (connector != null && !TextUtils.isEmpty(connector.getAuthenticationData())) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(connector.getAuthenticationData(), AuthorizationData.class);
            } catch (Exception e){

            }
        }
        return null;
    }

    @Override
    public ConnectorResponse doPost(Form form) throws TimeoutException, NotFoundURIException {

        ConnectorResponse connectorResponse = new ConnectorResponse();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpConnectorResult httpConnectorResult = null;


        int retryNumber = getConnector().getRetryNumber();


        // Total attempts are the larger of 1 and the retry number. With 3, a failure decrements it
        // to 2 and then 1, giving three tries; with 0 or 1 only one try is made. Headers and the
        // authorization code are rebuilt on every attempt.
        do {
            HttpConnector httpConnector = new HttpConnector(context, timeout);
            httpConnector.addRequestProperty("Content-Type", "text/plain");

            String authorizationCode = getAuthorizationCode();
            if (!TextUtils.isEmpty(authorizationCode)) {
                httpConnector.addRequestProperty("Authorization", authorizationCode);
            }

            AuthorizationData authorizationData = getAuthorizationData();
            if (authorizationData != null) {
                httpConnector.addRequestProperty("remote-endpoint", authorizationData.getUrl());
                httpConnector.addRequestProperty("remote-user", authorizationData.getUser());
                httpConnector.addRequestProperty("remote-password", authorizationData.getPassword());
            }

            if (!TextUtils.isEmpty(encoding)) {
                // Se foi informado a codificação, atribuímos ela.
                httpConnector.setEncoding(encoding);
            }


            httpConnectorResult = httpConnector.connect(
                    url, form.getValue(), timeout, 0, false);

        } while (!httpConnectorResult.isSuccess() && (retryNumber > 0) && (--retryNumber > 0));

        // Only the last attempt counts: success returns its status and body, a timeout failure
        // becomes TimeoutException and any other failure becomes NotFoundURIException.
        if(httpConnectorResult.isSuccess()){
            connectorResponse.setStatus(httpConnectorResult.getResponseCode());
            connectorResponse.setContent(httpConnectorResult.getReceivedDataAsString());
            return connectorResponse;

        } else {
            if(httpConnectorResult.isFailedByTimeout()) {
                throw new TimeoutException();
            } else {
                throw new NotFoundURIException();
            }
        }
    }

    @Override
    public HttpClient go(String url) throws InvalidURIException {
        if(TextUtils.isEmpty(url)){
            throw new InvalidURIException();
        }
        this.url = url;
        return this;
    }

    @Override
    public HttpClient accepting(String MIMEType) {
        return this;
    }

    @Override
    public Connector getConnector() {
        return connector;
    }

    @Override
    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    @Override
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

}
