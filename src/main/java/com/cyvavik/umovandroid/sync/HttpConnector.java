/*
 * Sends POST requests with HttpURLConnection and turns every outcome, exceptions included, into an
 * HttpConnectorResult, with socket timeouts flagged apart. The timeout is fixed at construction.
 * Request properties and the encoding are instance state used by every later connect. The encoding
 * both encodes a String body and decodes the answer. The String overload can retry, and the byte[]
 * overload makes one attempt.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Posts a body to a URL and returns the answer as an HttpConnectorResult; it never throws. Without
 * a given timeout it takes the connection timeout of the system parameters, when enabled.
 */
public class HttpConnector {

	/**
	 * Keeps insertion order, so headers are sent in the order added; putting the same key again
	 * replaces its value.
	 */
	private final Map<String, String> requestProperties = new LinkedHashMap<>();
	/**
	 * Null leaves the connection's default timeouts untouched.
	 */
	private final Integer timeout;
	private Charset encoding = Charset.forName("UTF-8");

	public HttpConnector(Context context) {
		this(context, null);
	}

	public HttpConnector(Context context, Integer timeout) {
		if (timeout == null) {
			SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
			if (systemParameters.isEnableTimeOutConnection()) {
				timeout = systemParameters.getTimeTimeOutConnection();
			}
		}
		this.timeout = timeout;
	}

	public void addRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	/**
	 * Charset.forName throws for an unknown or unsupported name.
	 */
	public void setEncoding(String encoding) {
		this.encoding = Charset.forName(encoding);
	}

	public HttpConnectorResult connect(String url, byte[] body) {
		// One attempt, uncompressed, with the constructor's timeout.
		return connect(url, body, timeout, false);
	}

	/**
	 * Retries a failed request up to retryNumber more times. With compressData the body is sent
	 * gzipped, with Content-Encoding gzip.
	 */
	public HttpConnectorResult connect(String url, String body, Integer timeout, int retryNumber, boolean compressData) {
		// A null body sends a POST with no output.
		byte[] bytes = body == null ? null : body.getBytes(encoding);
		if (timeout == null) {
			timeout = this.timeout;
		}
		HttpConnectorResult result = connect(url, bytes, timeout, compressData);
		// Post-decrement: with retryNumber 2 the test sees 2, then 1, then 0, so there are at most
		// three attempts, and a success stops early.
		while (!result.isSuccess() && retryNumber-- > 0) {
			result = connect(url, bytes, timeout, compressData);
		}
		return result;
	}

	private HttpConnectorResult connect(String url, byte[] body, Integer timeout, boolean compressData) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (timeout != null) {
				// The same value, in milliseconds, bounds connecting and each read.
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
			}
			connection.setRequestMethod("POST");
			for (Map.Entry<String, String> property : requestProperties.entrySet()) {
				if (property.getValue() != null) {
					connection.addRequestProperty(property.getKey(), property.getValue());
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				if (compressData) {
					// Added before getOutputStream, since headers can't change once the body is
					// being written.
					connection.addRequestProperty("Content-Encoding", "gzip");
				}
				OutputStream out = connection.getOutputStream();
				if (compressData) {
					out = new GZIPOutputStream(out);
				}
				out.write(body);
				// Closing the gzip stream writes its trailer; without the close the compressed
				// body would be incomplete.
				out.close();
			}
			int responseCode = connection.getResponseCode();
			// For codes 400 and up getInputStream throws, so the error stream is read; it may be
			// null, and readAll then returns no bytes.
			InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new HttpConnectorResult(responseCode, readAll(in), encoding);
		} catch (SocketTimeoutException e) {
			// Must precede the IOException catch, since SocketTimeoutException is an IOException.
			return new HttpConnectorResult(e.toString(), true);
		} catch (IOException | RuntimeException e) {
			return new HttpConnectorResult(e.toString(), false);
		} finally {
			if (connection != null) {
				// Runs on every path, returns and caught exceptions alike.
				connection.disconnect();
			}
		}
	}

	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			in.close();
		}
		return data.toByteArray();
	}
}
