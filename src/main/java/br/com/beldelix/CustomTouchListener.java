package br.com.beldelix;

/**
 * Receives the touch types that ModView reports.
 */
public interface CustomTouchListener {
	public void onTouchUp();

	public void onTouchDown();

	public void onTouchMoved();

	public void onDoubleTouch();
}
