/*
 * Callbacks for HalKeyboardView; by default input never resets and every key is accepted, so only
 * onKeyPressed must be implemented.
 */
package com.dratarel.mobile.hybrid.widget;

public abstract class HalKeyboardListener {
	
	public boolean shouldResetInput() {
		return false;
	}
	
	public boolean acceptInput(String key, String newInput) {
		return true;
	}

	public abstract void onKeyPressed(String keyPressed, String inputValue);
	
	public void onDisplayUpdated(boolean displayError) { };
	
}
