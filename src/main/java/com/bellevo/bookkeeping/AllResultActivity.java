/*
 * Screen that only shows the activity_all_result layout and holds no logic or state of its own.
 */
package com.bellevo.bookkeeping;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AllResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_result);
    }
}
