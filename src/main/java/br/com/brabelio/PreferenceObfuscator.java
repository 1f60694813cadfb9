/*
 * An empty class with no fields or methods of its own.
 */
package br.com.brabelio;

public class PreferenceObfuscator {
}
