/*
 * Activity whose onCreate only passes through to MainBaseActivity's.
 */
package com.pellevan.watermarkme;

import android.os.Bundle;

public class MainActivity extends MainBaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
