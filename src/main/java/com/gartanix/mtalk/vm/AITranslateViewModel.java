/*
 * AI translation screen view model that adds nothing beyond constructing BaseViewModel with the
 * application.
 */
package com.gartanix.mtalk.vm;

import android.app.Application;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.BaseViewModel;

public class AITranslateViewModel extends BaseViewModel  {
    public AITranslateViewModel(@NonNull Application application) {
        super(application);
    }
}
