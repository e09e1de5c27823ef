package me.zenromex.auth.client.exception;

/**
 * The server's certificate failed the TLS handshake or matched none of the pinned public keys.
 */
public class InvalidSSLCertificateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidSSLCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
