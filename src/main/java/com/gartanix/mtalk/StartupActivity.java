/*
 * Screen with no layout: it starts MainActivity only when the application's activity list holds
 * fewer than two entries, then finishes itself in every case, logging that count first.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.application.ExternData;

/**
 * Function: 程序启动界面
 */
public class StartupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("DevTestTemp", "StartupActivity " + ((ExternData) getApplication()).getActivitys().size());

        if(((ExternData) getApplication()).getActivitys().size() < 2){
            Intent intent;
            intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
