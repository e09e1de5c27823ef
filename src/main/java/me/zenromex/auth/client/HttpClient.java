/*
 * Sends GET and POST requests over java.net connections and returns the reply body as a UTF-8
 * string. Both get and post go through send. It opens the connection, completes the handshake and
 * checks the pinned public keys, then writes the body and reads either the normal or the error
 * stream. The only state is the pin set, which setSslPinningPublicKeys replaces as a whole and
 * every request reads. TLS failures surface as InvalidSSLCertificateException, while other I/O
 * failures are logged and give null.
 */
package me.zenromex.auth.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import me.zenromex.auth.client.exception.InvalidSSLCertificateException;

import org.slf4j.LoggerFactory;

/**
 * Plain HTTP calls of the auth client. The body of the reply is returned whatever its HTTP status,
 * since the XML carries the status; a call that cannot reach the server returns null.
 */
public class HttpClient {

    /**
     * Thirty seconds, applied once to connecting and again to each blocking read, so a slow reply
     * can take longer than this in total.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Base64 SHA-256 digests of the accepted server public keys. Empty: no pinning.
     */
    private Set<String> sslPinningPublicKeys = Collections.emptySet();

    public String get(String url) {
        return get(url, Collections.<String, String>emptyMap());
    }

    public String get(String url, Map<String, String> headers) {
        return send("GET", url, headers, null);
    }

    public String post(String url, String xml) {
        return send("POST", url, Collections.singletonMap("Content-Type", "application/xml; charset=UTF-8"), xml);
    }

    public void setSslPinningPublicKeys(Set<String> sslPinningPublicKeys) {
        // Null becomes the empty set, which turns pinning off. The copy keeps later changes to the
        // caller's set from reaching requests.
        this.sslPinningPublicKeys = sslPinningPublicKeys == null ? Collections.<String>emptySet() : new HashSet<>(sslPinningPublicKeys);
    }

    private String send(String method, String url, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // The headers map must not be null, which is why get(url) passes an empty map.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                // Output must be enabled before connecting, or the later getOutputStream call
                // would fail.
                connection.setDoOutput(true);
            }
            // Connecting performs the TLS handshake, and the pin check needs it done before it can
            // ask for the server certificates.
            connection.connect();
            // The pinned keys are checked before anything is sent.
            checkPinnedPublicKeys(connection);
            if (body != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For status 400 and above getInputStream would throw, so the error stream is read
            // instead. That stream can be null, which makes the result null.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? null : read(in);
        } catch (SSLException e) {
            throw new InvalidSSLCertificateException(e.getMessage(), e);
        } catch (IOException e) {
            LoggerFactory.getLogger(getClass()).error(method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void checkPinnedPublicKeys(HttpURLConnection connection) throws IOException {
        // Plain HTTP connections and an empty pin set skip the check entirely.
        if (sslPinningPublicKeys.isEmpty() || !(connection instanceof HttpsURLConnection)) {
            return;
        }
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            for (Certificate certificate : ((HttpsURLConnection) connection).getServerCertificates()) {
                // The pin is the Base64 form of the SHA-256 digest of the key's encoded form, so
                // 32 digest bytes give 44 characters. Any certificate in the chain may match.
                String pin = Base64.getEncoder().encodeToString(sha256.digest(certificate.getPublicKey().getEncoded()));
                if (sslPinningPublicKeys.contains(pin)) {
                    return;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidSSLCertificateException(e.getMessage(), e);
        }
        // Reached only when no certificate matched. The exception is unchecked, so it passes
        // through the IOException catch in send.
        throw new InvalidSSLCertificateException("No pinned public key matches the certificate of " + connection.getURL().getHost(), null);
    }

    private String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded as UTF-8 whatever charset the reply declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
