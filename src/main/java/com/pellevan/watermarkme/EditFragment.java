/*
 * Text editor fragment that receives its starting text through its arguments. The user can insert
 * placeholder tokens or earlier entries from two menus. On done it reports the text, records it in
 * a history list and pops itself off the back stack. It must be created with a non-null "text"
 * argument, as newInstance does, because onViewCreated calls isEmpty on it. The history list is
 * loaded from SettingsHelper at the end of onViewCreated; the done handler reorders and saves it,
 * and the history menu lists it.
 */
package com.pellevan.watermarkme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import java.util.ArrayList;

public class EditFragment extends Fragment {
    /**
     * Optional; it is set via setOnTextEditedListener and called only from the done button.
     */
    private OnTextEditedListener mOnTextEditedListener;
    private String mText;
    private ArrayList<String> mHistory;

    static public EditFragment newInstance(String text) {
        EditFragment f = new EditFragment();
        // The text goes into the arguments, which the system hands back when it makes the fragment
        // again with the default constructor (after a rotation or a restart).
        Bundle args = new Bundle();
        args.putString("text", text);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        mText = getArguments().getString("text");

        EditText textView = (EditText) view.findViewById(R.id.editText);
        textView.setText(mText);
        // Empty text is replaced by a prompt that is selected on focus, so the first keystroke
        // overwrites it instead of appending to it.
        if (mText.isEmpty()) {
            textView.setText("Double tap \n to enter your text");
            textView.setSelectAllOnFocus(true);
        }

        // An empty listener still makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.btnPlaceHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(view.findViewById(R.id.btnPlaceHolder), getActivity());
            }
        });
        view.findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryPopupMenu(view.findViewById(R.id.btnHistory), getActivity());
            }
        });
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText textView = (EditText) getView().findViewById(R.id.editText);
                if (mOnTextEditedListener != null)
                    mOnTextEditedListener.OnTextEdited(textView.getText().toString());
                // Moves the entry to the front without duplicating it: with history [a, b, c],
                // pressing done on "b" removes that first match and gives [b, a, c] before saving.
                mHistory.remove(textView.getText().toString());
                mHistory.add(0, textView.getText().toString());
                SettingsHelper.saveHistory(mHistory, getContext());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first; the fragment is then removed by a back-stack pop
                // posted 100 ms later.
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }, 100);
            }
        });

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        textView.requestFocus();

        // Loaded after the listeners are set, but before any of them can run, since clicks are
        // delivered on the main thread after this method returns.
        mHistory = SettingsHelper.loadHistory(getContext());
    }

    public void setOnTextEditedListener(final OnTextEditedListener listener) {
        this.mOnTextEditedListener = listener;
    }

    /**
     * Returns the text passed to newInstance, once the view is made; not what is currently typed.
     */
    public String getText() {
        return mText;
    }

    private void showPopupMenu(View view, final Activity activity) {
        final EditText textView = (EditText) getView().findViewById(R.id.editText);

        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.placeholder_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String text = menuItem.getTitle().toString();
                // A title is cut after its next '%', searched from index 1 so that a leading one
                // is skipped. For example, "%date% today" gives pos 5 and inserts "%date%"; a
                // title with no further '%' is inserted whole.
                int pos = text.indexOf("%", 1);
                if (pos > 0)
                    text = text.substring(0, pos + 1);
                // A selection index of -1 (no cursor) is clamped to 0, and min and max order the
                // range. A backward selection is therefore replaced correctly, and a bare caret
                // just receives an insertion.
                int start = Math.max(textView.getSelectionStart(), 0);
                int end = Math.max(textView.getSelectionEnd(), 0);
                textView.getText().replace(Math.min(start, end), Math.max(start, end),
                        text, 0, text.length());
                return false;
            }
        });
        popupMenu.show();
    }

    public interface OnTextEditedListener {
        void OnTextEdited(String text);
    }

    private void showHistoryPopupMenu(View view, final Activity activity) {
        final EditText textView = (EditText) getView().findViewById(R.id.editText);

        PopupMenu popupMenu = new PopupMenu(activity, view);
        // Items are added in history order; done puts each new entry at index 0, so the latest
        // entry from this screen comes first.
        for (int i = 0; i < mHistory.size(); i++)
            popupMenu.getMenu().add(mHistory.get(i));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String text = menuItem.getTitle().toString();
                int start = Math.max(textView.getSelectionStart(), 0);
                int end = Math.max(textView.getSelectionEnd(), 0);
                textView.getText().replace(Math.min(start, end), Math.max(start, end),
                        text, 0, text.length());
                return false;
            }
        });
        popupMenu.show();
    }
}
