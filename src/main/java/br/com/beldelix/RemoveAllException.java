package br.com.beldelix;

/**
 * Thrown by a removal while everything is selected, so the caller decides how to clear all.
 */
public class RemoveAllException extends Exception {
	private static final long serialVersionUID = 1L;
}
