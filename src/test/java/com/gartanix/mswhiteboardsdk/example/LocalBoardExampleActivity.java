package com.gartanix.mswhiteboardsdk.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gartanix.basefoundation.base.AppContextKt;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardLocalFragment;

/** How a host app shows the SDK's local board: hand the SDK the application, then add the board. */
public class LocalBoardExampleActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextKt.setAppContext(getApplication());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WhiteboardLocalFragment())
                    .commit();
        }
    }
}
