/*
 * Binds six views of BookmarksGridActivity by id under a root view, which defaults to the decor
 * view, and nulls those fields in unbind. Four views are checked against their expected types,
 * while mTopBar and mBackgroundColor are taken as plain Views. A second unbind call throws,
 * because the target has already been cleared.
 */
package com.quanorix.medical.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanorix.medical.R;

public final class BookmarksGridActivity_ViewBinding implements Unbinder {
  private BookmarksGridActivity target;

  public BookmarksGridActivity_ViewBinding(BookmarksGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookmarksGridActivity_ViewBinding(BookmarksGridActivity target, View source) {
    this.target = target;

    // A required lookup throws when its id is absent, so construction stops before the later
    // fields are set.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.grid_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.bookmark_title, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.backIcon, "field 'mBack'", ImageView.class);
    target.mTopBar = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mBackgroundColor = Utils.findRequiredView(source, R.id.backgroundColor, "field 'mBackgroundColor'");
  }

  @Override
  public void unbind() {
    BookmarksGridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mBack = null;
    target.mTopBar = null;
    target.mBackground = null;
    target.mBackgroundColor = null;
  }
}
