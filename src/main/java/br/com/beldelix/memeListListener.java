/*
 * Declares two no-argument callbacks, onSizeZero and onSizeFull, for implementers to handle.
 */
package br.com.beldelix;

public interface memeListListener {
	public void onSizeZero();
	
	public void onSizeFull();
}
