/*
 * An empty class; LicensePolicyTest passes one instance as response data.
 */
package br.com.brabelio;

public class ResponseData {
}
