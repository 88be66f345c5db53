package app.remote;

import app.input.InputEvent;

public interface InputEventCallback {

	/**
	 * Called once for each input event delivered to this listener.
	 */
	void onEvent(InputEvent event);

}
