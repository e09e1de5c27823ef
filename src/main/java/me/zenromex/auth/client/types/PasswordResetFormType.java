package me.zenromex.auth.client.types;

/**
 * How a recovered password reaches the user: a new password by e-mail, or a verification code by
 * SMS that the user types with the new password.
 */
public enum PasswordResetFormType {
    EMAIL,
    SMS
}
