/*
 * Connects the reset button and the nine position checkboxes in the position panel's layout to the
 * fragment's click handlers. bind builds an InnerUnbinder; its constructor finds each of the ten
 * views by id, keeps a reference to it, and attaches a debouncing listener that calls the matching
 * handler: checkboxN calls onClickCheckN, and the reset button calls onClickReset. unbind removes
 * the same ten listeners, drops the references and finally clears the target, so any later unbind
 * throws.
 */
package com.pellevan.watermarkme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PanelPositionFragment$$ViewBinder<T extends PanelPositionFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PanelPositionFragment> implements Unbinder {
    /**
     * Non-null while the bindings are active. unbind sets it to null last, and that null marks the
     * bindings as cleared.
     */
    protected T target;

    /**
     * Each field keeps its view after binding only so that unbind can remove the listener it was
     * given.
     */
    private View btnResetView;

    /**
     * checkbox1View through checkbox9View follow R.id.checkbox1 through R.id.checkbox9 in order,
     * and each one's listener calls the handler with the same number.
     */
    private View checkbox1View;

    private View checkbox2View;

    private View checkbox3View;

    private View checkbox4View;

    private View checkbox5View;

    private View checkbox6View;

    private View checkbox7View;

    private View checkbox8View;

    private View checkbox9View;

    /**
     * The reset button is bound first and then the checkboxes in numeric order. If any one is
     * missing, findRequiredView fails and the constructor stops, leaving later views without
     * listeners.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The text names the handler that needed the view. findRequiredView uses it when it reports
      // a missing id.
      view = finder.findRequiredView(source, R.id.btnReset, "method 'onClickReset'");
      btnResetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickReset();
        }
      });
      // The checkbox listener replaces any click behaviour the view already had, but CheckBox
      // still toggles itself before doClick runs.
      view = finder.findRequiredView(source, R.id.checkbox1, "method 'onClickCheck1'");
      checkbox1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck1();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox2, "method 'onClickCheck2'");
      checkbox2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck2();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox3, "method 'onClickCheck3'");
      checkbox3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck3();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox4, "method 'onClickCheck4'");
      checkbox4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck4();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox5, "method 'onClickCheck5'");
      checkbox5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck5();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox6, "method 'onClickCheck6'");
      checkbox6View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck6();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox7, "method 'onClickCheck7'");
      checkbox7View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck7();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox8, "method 'onClickCheck8'");
      checkbox8View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck8();
        }
      });
      view = finder.findRequiredView(source, R.id.checkbox9, "method 'onClickCheck9'");
      checkbox9View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheck9();
        }
      });
    }

    @Override public void unbind() {
      // Guards against a repeated unbind, because the view fields below would already be null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Removing each listener drops the listener's captured reference to the fragment.
      btnResetView.setOnClickListener(null);
      btnResetView = null;

      checkbox1View.setOnClickListener(null);
      checkbox1View = null;

      checkbox2View.setOnClickListener(null);
      checkbox2View = null;

      checkbox3View.setOnClickListener(null);
      checkbox3View = null;

      checkbox4View.setOnClickListener(null);
      checkbox4View = null;

      checkbox5View.setOnClickListener(null);
      checkbox5View = null;

      checkbox6View.setOnClickListener(null);
      checkbox6View = null;

      checkbox7View.setOnClickListener(null);
      checkbox7View = null;

      checkbox8View.setOnClickListener(null);
      checkbox8View = null;

      checkbox9View.setOnClickListener(null);
      checkbox9View = null;

      // Cleared only after all ten views are released, so the guard fires only after a complete
      // unbind.
      target = null;
    }
  }
}
