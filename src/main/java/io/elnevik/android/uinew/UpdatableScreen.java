/*
 * Contract for screens that refresh from string arguments and save their state.
 */
package io.elnevik.android.uinew;

public interface UpdatableScreen {
	void updateScreen(String... args);
	void saveScreenState();
}
