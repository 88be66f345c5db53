/*
 * Callback interface that receives a single Android input event.
 */
package app.remote;

import android.view.InputEvent;

public interface InputEventCallback {

	void onEvent(InputEvent event);

}
