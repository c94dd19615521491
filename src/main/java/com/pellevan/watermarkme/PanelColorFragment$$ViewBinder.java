/*
 * Wires PanelColorFragment to its layout for ButterKnife. Binding stores the required color view
 * in the fragment's mColorView field and gives three buttons debounced click listeners that call
 * the fragment's text, border and background color handlers. The unbinder keeps the target and the
 * button views so unbind can clear the field, detach each listener and drop its references; a
 * second unbind throws.
 */
package com.pellevan.watermarkme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PanelColorFragment$$ViewBinder<T extends PanelColorFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Owns the references that unbind releases; target is null once unbind has run.
   */
  protected static class InnerUnbinder<T extends PanelColorFragment> implements Unbinder {
    protected T target;

    private View btnTextColorView;

    private View btnBorderColorView;

    private View btnBackColorView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups throw when the id is missing from source, naming the field or method in
      // the message.
      target.mColorView = finder.findRequiredViewAsType(source, R.id.colorView, "field 'mColorView'", ColorView.class);
      View view;
      view = finder.findRequiredView(source, R.id.btnTextColor, "method 'onClickTextColor'");
      btnTextColorView = view;
      // Clicks reach the fragment through ButterKnife's debouncing listener rather than directly.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickTextColor();
        }
      });
      view = finder.findRequiredView(source, R.id.btnBorderColor, "method 'onClickBorderColor'");
      btnBorderColorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBorderColor();
        }
      });
      view = finder.findRequiredView(source, R.id.btnBackColor, "method 'onClickBackColor'");
      btnBackColorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBackColor();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call fails here before touching
      // the already cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mColorView = null;

      btnTextColorView.setOnClickListener(null);
      btnTextColorView = null;
      btnBorderColorView.setOnClickListener(null);
      btnBorderColorView = null;
      btnBackColorView.setOnClickListener(null);
      btnBackColorView = null;

      this.target = null;
    }
  }
}
