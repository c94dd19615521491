/*
 * Butter Knife binder for ShareFragment. bind looks up six views by id in the source and gives
 * each a click listener that calls the matching handler on the fragment. InnerUnbinder keeps the
 * views so unbind can remove those listeners and drop its references to the views and the
 * fragment.
 */
package com.pellevan.watermarkme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShareFragment> implements Unbinder {
    protected T target;

    private View layoutView;

    private View twitterView;

    private View facebookView;

    private View emailView;

    private View openinView;

    private View saveView;

    /**
     * findRequiredView fails when an id is absent, with the quoted text naming the handler in its
     * message. The layout must therefore contain all six ids.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.layout, "method 'onClickLayout'");
      layoutView = view;
      // DebouncingOnClickListener drops a click that arrives right after another, so a quick
      // double tap doesn't run a handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLayout();
        }
      });
      view = finder.findRequiredView(source, R.id.btnTwitter, "method 'onClickTwitter'");
      twitterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTwitter();
        }
      });
      view = finder.findRequiredView(source, R.id.btnFacebook, "method 'onClickFacebook'");
      facebookView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFacebook();
        }
      });
      view = finder.findRequiredView(source, R.id.btnEmail, "method 'onClickEmail'");
      emailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickEmail();
        }
      });
      view = finder.findRequiredView(source, R.id.btnOpenin, "method 'onClickOpenin'");
      openinView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickOpenin();
        }
      });
      view = finder.findRequiredView(source, R.id.btnSave, "method 'onClickSave'");
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickSave();
        }
      });
    }

    /**
     * A second unbind throws, because target is cleared at the end of the first.
     */
    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Removing each listener releases the anonymous class holding target, so the views no longer
      // keep the fragment reachable.
      layoutView.setOnClickListener(null);
      layoutView = null;
      twitterView.setOnClickListener(null);
      twitterView = null;
      facebookView.setOnClickListener(null);
      facebookView = null;
      emailView.setOnClickListener(null);
      emailView = null;
      openinView.setOnClickListener(null);
      openinView = null;
      saveView.setOnClickListener(null);
      saveView = null;

      this.target = null;
    }
  }
}
