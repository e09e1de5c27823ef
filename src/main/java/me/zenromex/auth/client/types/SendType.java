package me.zenromex.auth.client.types;

/**
 * Where the server sent a login's verification code.
 */
public enum SendType {
    EMAIL,
    SMS
}
