/*
 * Moves the pager to the given screen.
 */
package io.elnevik.android.uinew;

interface ScreenSwitcher {
    void setScreen(Screen screen);
}
