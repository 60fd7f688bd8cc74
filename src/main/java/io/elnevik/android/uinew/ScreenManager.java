/*
 * Lets fragments reach another page's screen to refresh it.
 */
package io.elnevik.android.uinew;

interface ScreenManager {
    UpdatableScreen getScreen(Screen screen);
}
