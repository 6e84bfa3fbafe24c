/*
 * Settings screen view model whose one helper, contains, checks whether a string array holds a
 * given value.
 */
package com.gartanix.mtalk.vm;

import android.app.Application;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.BaseViewModel;

public class GeneralSettingViewModel extends BaseViewModel  {

    public GeneralSettingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Linear equals scan. A null or empty array returns false without looping.
     */
    public boolean contains(String[] arrays, String value) {
        if(arrays != null && arrays.length >= 1) {
            for(String arr : arrays) {
                if(arr.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
