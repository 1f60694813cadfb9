package br.com.camera;

/**
 * Receives the JPEG bytes of each picture taken.
 */
public interface ImageListener {
	public void takeImage(byte[] image);
}
