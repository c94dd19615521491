/*
 * Opens a popup for editing text and hands the result to a callback. open inflates the layout,
 * shows the popup, and fills and focuses the text field to raise the keyboard. It wires three
 * exits: a tap on the backdrop, the done button, and any other dismissal, and each one sets the
 * activity window's keyboard mode back to hidden. close is shared by those paths and swallows
 * IllegalArgumentException from dismiss.
 */
package com.pellevan.watermarkme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class DialogEditText {

    public interface OnTextEditedListener {
        void textEdited(String text);
    };

    public static void close(PopupWindow popup) {
        try {
            popup.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * s must not be null, since equals is called on it; an empty s is replaced by sample text. The
     * returned popup is already showing, and the caller may pass it to close.
     */
    public static PopupWindow open(final Activity activity, final String s, final OnTextEditedListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_edit_text, null, false);
        // The popup is sized to the display's full width and height and made focusable (the last
        // argument), so the text field can take keyboard input.
        final PopupWindow popup = new PopupWindow(layout, activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels, true);
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        // A tap on the backdrop cancels: the popup closes without calling the listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                close(popup);
            }
        });
        final EditText text = (EditText) layout.findViewById(R.id.editText);
        layout.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the text as typed when done is pressed. It is optional and
                // skipped when null.
                if (listener != null)
                    listener.textEdited(text.getText().toString());
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                close(popup);
            }
        });
        text.setText(s.equals("") ? "Some Text!" : s);
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is forced with SHOW_FORCED and then requested with
                    // showSoftInput, so it is asked for as soon as requestFocus below gives the
                    // field focus.
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        text.requestFocus();


        layout.findViewById(R.id.btnPlaceHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = popup.getContentView();

                Handler handler = new Handler();
                // The menu is shown 100 ms later through a new Handler, anchored to the popup's
                // content view rather than to the button.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showPopupMenu(view, activity);
                    }
                }, 100);
            }
        });

        return popup;
    }

    private static void showPopupMenu(View view, final Activity activity) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.placeholder_menu, popupMenu.getMenu());
        popupMenu.show();
    }
}
