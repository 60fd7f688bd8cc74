/*
 * Contract for screens that set up an ActionBar and expose their Toolbar.
 */
package io.elnevik.android.uinew;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

public interface ToolbarManager {
    void setupToolbar(ActionBar actionBar);
    Toolbar getToolbar();
}
