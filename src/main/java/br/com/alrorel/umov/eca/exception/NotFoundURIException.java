package br.com.alrorel.umov.eca.exception;

/**
 * The connector URI could not be reached or did not answer with success.
 */
public class NotFoundURIException extends Exception {
}
