/*
 * Adapts a ConnectorImpl to the ECA connector framework by sending its serialized input as an HTTP
 * POST form that accepts text/xml, and logs what went in and what came out. process builds a fresh
 * HttpClientImpl on each call. It turns the three caught request failures into a ConnectorResponse
 * that carries an error instead of a body.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.util.Log;

import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;

import com.cyvavik.umovandroid.model.eca.ConnectorImpl;

/**
 * Calls a connector by posting its serialized input to its URI through HttpClientImpl. The
 * connector's timeout is in seconds.
 */
public class HttpConnectorAdapter extends ConnectorAdapter {

    private static final String TAG = "ECA";

    private final Context context;

    public HttpConnectorAdapter(Context context, ConnectorImpl connector) {
        super(connector);
        this.context = context;
    }

    @Override
    protected void logIn(InputContext context) {
        // Logs the serialized input kept by the superclass, not the context argument.
        Log.d(TAG, "connector " + connector.getId() + " in: " + serializedInput);
    }

    @Override
    protected void logOut(Result result) {
        Log.d(TAG, "connector " + connector.getId() + " out: " + (result == null ? null : result.getContent()));
    }

    @Override
    public ConnectorResponse process() {
        ConnectorResponse connectorResponse = new ConnectorResponse();
        // The response is decoded with the connector's own encoding; the cast relies on the
        // connector being the ConnectorImpl given to the constructor.
        HttpClientImpl httpClient = new HttpClientImpl(context, ((ConnectorImpl) connector).getDataReceivedEncoding());
        httpClient.setConnector(connector);
        Integer timeout = getTimeout();
        // Seconds become milliseconds, so 30 gives 30000; a missing, zero or negative timeout
        // passes null.
        httpClient.setTimeout(timeout == null || timeout <= 0 ? null : timeout * 1000);
        try {
            return httpClient.go(getUrl()).accepting("text/xml").doPost(new Form(serializedInput));
        } catch (InvalidURIException e) {
            connectorResponse.setError(ResponseError.MALFORMED_URI);
        } catch (TimeoutException e) {
            connectorResponse.setError(ResponseError.TIMEOUT);
        } catch (NotFoundURIException e) {
            connectorResponse.setError(ResponseError.URI_NOT_FOUND);
        }
        // Reached only after one of the caught exceptions; any other exception propagates to the
        // caller.
        return connectorResponse;
    }
}
