/*
 * Connects the four buttons in the main panel's layout to the fragment's click handlers, and later
 * disconnects them. bind builds an InnerUnbinder; its constructor finds each required view by id,
 * keeps a reference to it, and attaches a ButterKnife DebouncingOnClickListener that calls the
 * matching handler on the target. unbind goes through the same four views, removes their listeners
 * and drops the references. It then clears the target, so a second unbind fails.
 */
package com.pellevan.watermarkme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PanelMainFragment$$ViewBinder<T extends PanelMainFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PanelMainFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards. unbind checks it to detect a
     * repeated call.
     */
    protected T target;

    private View btnBatchView;

    private View btnImportView;

    private View btnTextView;

    private View btnImageView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the layout has no view with this id. The text names the handler
      // that needed the view, for that failure's message.
      view = finder.findRequiredView(source, R.id.btnBatch, "method 'onClickBatch'");
      btnBatchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBatch();
        }
      });
      view = finder.findRequiredView(source, R.id.btnImport, "method 'onClickImport'");
      btnImportView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickImport();
        }
      });
      view = finder.findRequiredView(source, R.id.btnText, "method 'onClickText'");
      btnTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickText();
        }
      });
      view = finder.findRequiredView(source, R.id.btnImage, "method 'onClickImage'");
      btnImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickImage();
        }
      });
    }

    @Override public void unbind() {
      // A second unbind throws here instead of calling setOnClickListener on references that are
      // already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      btnBatchView.setOnClickListener(null);
      btnBatchView = null;

      btnImportView.setOnClickListener(null);
      btnImportView = null;

      btnTextView.setOnClickListener(null);
      btnTextView = null;

      btnImageView.setOnClickListener(null);
      btnImageView = null;

      // Cleared only after every listener is removed, so the guard above trips only when a full
      // unbind has finished.
      target = null;
    }
  }
}
