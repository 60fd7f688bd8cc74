/*
 * Butter Knife entry point that builds the view binding for a RecentDraftFragment from the given
 * source.
 */
package io.elnevik.android.uinew;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecentDraftFragment_ViewBinder implements ViewBinder<RecentDraftFragment> {
  @Override public Unbinder bind(Finder finder, RecentDraftFragment target, Object source) {
    return new RecentDraftFragment_ViewBinding<>(target, finder, source);
  }
}
