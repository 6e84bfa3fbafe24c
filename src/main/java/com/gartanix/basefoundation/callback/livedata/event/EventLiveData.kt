package com.gartanix.basefoundation.callback.livedata.event

/**
 * @describe 作用于event events的回调liveData
 *
 */
class EventLiveData<T> : UnPeekLiveData<T>()
