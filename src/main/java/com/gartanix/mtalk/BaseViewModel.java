/*
 * An AndroidViewModel that holds a view of type V, set through setBaseView and null until then.
 */
package com.gartanix.mtalk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public abstract class BaseViewModel<V extends IBaseView> extends AndroidViewModel {

    public V baseView;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public V getBaseView() {
        return baseView;
    }

    public void setBaseView(V baseView) {
        this.baseView = baseView;
    }

}
