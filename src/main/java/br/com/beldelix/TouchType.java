/*
 * The four kinds of touch a touch listener can be told about.
 */
package br.com.beldelix;

public enum TouchType {
	TOUCH_UP, TOUCH_DOWN, TOUCH_MOVE, DOUBLE_TOUCH
}
