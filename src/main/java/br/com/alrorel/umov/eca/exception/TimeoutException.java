package br.com.alrorel.umov.eca.exception;

/**
 * The connector did not answer within its timeout.
 */
public class TimeoutException extends Exception {
}
