/*
 * Shows the fragment_meeting_white_board layout in a standalone activity with no other logic.
 */
package com.gartanix.mtalk.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartanix.mtalk.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_meeting_white_board);
    }


}
