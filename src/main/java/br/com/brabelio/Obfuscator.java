/*
 * Converts strings to a stored form and back; the reverse step throws ValidationException when it
 * rejects its input.
 */
package br.com.brabelio;

public interface Obfuscator {
	String obfuscate(String original);

	String unobfuscate(String obfuscated) throws ValidationException;
}
