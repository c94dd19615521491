/*
 * Base fragment whose back and key hooks return false, meaning not handled; subclasses override
 * them to consume events.
 */
package com.pellevan.watermarkme;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class MyFragment extends Fragment {
    public boolean onBackPressed() {
        return false;
    }

    public boolean onDispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

}
