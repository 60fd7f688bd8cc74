/*
 * Callback a feed fragment fires after building its view.
 */
package io.elnevik.android.uinew;

public interface FragmentLifecycleListener {
    void  onCreateFragment();
}
