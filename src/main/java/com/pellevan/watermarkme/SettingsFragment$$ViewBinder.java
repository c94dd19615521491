/*
 * Butter Knife view binding for SettingsFragment. bind creates an InnerUnbinder, whose constructor
 * looks up each required view by ID, stores it in the fragment's fields, and attaches debouncing
 * click listeners that call the fragment's three button handlers. unbind reverses all of this: it
 * clears the fields, removes the listeners and drops the target, and calling it a second time
 * throws.
 */
package com.pellevan.watermarkme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the clickable views so that unbind can detach exactly what the
   * constructor attached.
   */
  protected static class InnerUnbinder<T extends SettingsFragment> implements Unbinder {
    protected T target;

    private View view2131492981;

    private View view2131492988;

    private View view2131492989;

    /**
     * Each lookup is required, and the description string names the field or method that the view
     * serves in the lookup's error report.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mSuffixText = finder.findRequiredViewAsType(source, R.id.suffix, "field 'mSuffixText'", EditText.class);
      target.mJpegQuality = finder.findRequiredViewAsType(source, R.id.jpeg_value, "field 'mJpegQuality'", SeekBar.class);
      target.mJpegText = finder.findRequiredViewAsType(source, R.id.jpeg_text, "field 'mJpegText'", MyTextView.class);
      target.mExif = finder.findRequiredViewAsType(source, R.id.exif, "field 'mExif'", Switch.class);
      target.mResize = finder.findRequiredViewAsType(source, R.id.resize, "field 'mResize'", CheckBox.class);
      target.mResizeValue = finder.findRequiredViewAsType(source, R.id.resize_value, "field 'mResizeValue'", EditText.class);
      view = finder.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
      view2131492981 = view;
      // The debouncing listener drops rapid repeated clicks, so a double tap calls the handler
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBack();
        }
      });
      view = finder.findRequiredView(source, R.id.btnRate, "method 'onClickRate'");
      view2131492988 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickRate();
        }
      });
      view = finder.findRequiredView(source, R.id.btnContact, "method 'onClickContact'");
      view2131492989 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickContact();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, which is why a second call throws instead of
      // acting on null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSuffixText = null;
      target.mJpegQuality = null;
      target.mJpegText = null;
      target.mExif = null;
      target.mResize = null;
      target.mResizeValue = null;

      // Listeners are removed so the views no longer reference the fragment through the anonymous
      // click listeners.
      view2131492981.setOnClickListener(null);
      view2131492981 = null;
      view2131492988.setOnClickListener(null);
      view2131492988 = null;
      view2131492989.setOnClickListener(null);
      view2131492989 = null;

      this.target = null;
    }
  }
}
