/*
 * A MutableLiveData subclass whose extra observe overload registers the observer as given when
 * direct is true, and otherwise wraps it in a CustomObserver that forwards every value unchanged;
 * setValue and postValue only pass through.
 */
package com.gartanix.mtalk.data.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

abstract class BaseLiveData<T> extends MutableLiveData<T> {

    /**
     * direct 为 true 时直接注册传入的 Observer，否则用 CustomObserver 包装后再注册
     * @param owner
     * @param observer
     * @param direct
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer, boolean direct) {
        if (direct) {
            super.observe(owner, observer);
        } else {
            super.observe(owner, new CustomObserver<T>(observer));
        }
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    /**
     * LiveData registers this wrapper, not the caller's observer, so removing the caller's
     * observer later does not match this registration.
     */
    class CustomObserver<T> implements Observer<T> {
        private final Observer<? super T> mObserver;

        public CustomObserver(Observer<? super T> observer) {
            this.mObserver = observer;
        }

        @Override
        public void onChanged(T t) {
            mObserver.onChanged(t);
        }
    }
}
