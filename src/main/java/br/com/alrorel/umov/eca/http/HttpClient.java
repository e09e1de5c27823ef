/*
 * Fluent client: go sets the URL and may reject it with InvalidURIException, accepting sets the
 * expected MIME type, and doPost sends the form. doPost fails with TimeoutException or
 * NotFoundURIException.
 */
package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;

/**
 * Posts a form to the URL given by go, e.g. client.go(uri).accepting("text/xml").doPost(form).
 */
public interface HttpClient {

	ConnectorResponse doPost(Form form) throws TimeoutException, NotFoundURIException;

	HttpClient go(String url) throws InvalidURIException;

	HttpClient accepting(String MIMEType);

	Connector getConnector();

	void setConnector(Connector connector);

	void setTimeout(Integer timeout);
}
