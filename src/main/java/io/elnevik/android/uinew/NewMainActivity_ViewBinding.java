/*
 * Assigns the activity's floating action menu and its three buttons from the view source, and
 * clears them again on unbind. Each lookup is required, so a missing id or a wrong view type fails
 * at bind time instead of leaving a null field.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.elnevik.android.R;

public class NewMainActivity_ViewBinding<T extends NewMainActivity> implements Unbinder {
  protected T target;

  public NewMainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.fabMenu = finder.findRequiredViewAsType(source, R.id.fab, "field 'fabMenu'", FloatingActionMenu.class);
    target.fabElnevik = finder.findRequiredViewAsType(source, R.id.fabElnevik, "field 'fabElnevik'", FloatingActionButton.class);
    target.fabSaved = finder.findRequiredViewAsType(source, R.id.fabSaved, "field 'fabSaved'", FloatingActionButton.class);
    target.fabFollowing = finder.findRequiredViewAsType(source, R.id.fabFollowing, "field 'fabFollowing'", FloatingActionButton.class);
  }

  /**
   * A second unbind throws, because the first one nulls target. mainPager is not cleared here
   * because this class does not bind it.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fabMenu = null;
    target.fabElnevik = null;
    target.fabSaved = null;
    target.fabFollowing = null;

    this.target = null;
  }
}
