package com.gartanix.mtalk.data.event;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map from event key to one shared MutableLiveData. The same key returns the same
 * instance until destroy() clears the map.
 */
public final class LiveBus {

    // 存放订阅者的Map
    // Background tasks post too, so the map is read and filled under the instance lock.
    private final Map<String, MutableLiveData<Object>> bus;

    private LiveBus() {
        bus = new HashMap<>();
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        private static final LiveBus DATA_BUS = new LiveBus();
    }

    /**
     * 获取单例对象
     * @return
     */
    public static LiveBus get() {
        return SingletonHolder.DATA_BUS;
    }

    /**
     * 注册一个订阅者
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public synchronized <T> MutableLiveData<T> subscribe(String key, Class<T> clazz) {
        // The entry is created on first use, so subscribing and posting meet the same LiveData in
        // either order.
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<>());
        }
        // clazz only fixes the generic type of the return value. Nothing checks stored values
        // against it, so a key used with two types fails at the observer.
        return (MutableLiveData<T>) bus.get(key);
    }

    /**
     * 注册事件返回值为Object类型
     * @param key
     * @return
     */
    public MutableLiveData<Object> subscribe(String key) {
        return subscribe(key, Object.class);
    }

    public void postEvent(String key, Object value) {
        // subscribe creates a missing entry, so this check always passes. postValue delivers on
        // the main thread, and quick successive posts may deliver only the last value.
        if (subscribe(key, Object.class) != null) {
            subscribe(key, Object.class).postValue(value);
        }
    }

    /**
     * LiveData instances already held by observers stay alive but leave the map. Later subscribe
     * calls create new instances, so old observers stop receiving posts.
     */
    public synchronized void destroy() {
        bus.clear();
    }
}
