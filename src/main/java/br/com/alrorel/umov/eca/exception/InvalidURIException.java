package br.com.alrorel.umov.eca.exception;

/**
 * The connector URI is empty or malformed.
 */
public class InvalidURIException extends Exception {
}
