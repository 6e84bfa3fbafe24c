/*
 * Fades out each chat line a few seconds after it is bound. Every created item view stores its own
 * AlphaRunnable in its tag. On each bind, the adapter removes that runnable's pending post and
 * cancels any running fade. It then resets alpha to 1 and reposts the fade 4 s later on a shared
 * main-thread handler. The fade animates alpha from 1 to 0 over 2 s.
 */
package com.gartanix.mtalk.adapter

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.gartanix.common.ui.BaseListAdapter
import com.gartanix.mtalk.R
import com.gartanix.mtalk.data.RoomChatInfo

class RoomChatInfoAdapter :
    BaseListAdapter<RoomChatInfo>(R.layout.item_room_chat_text, 14) {

    /**
     * Shared by all items; removeCallbacks with a runnable instance removes only that item's
     * pending fade.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val onCreateViewHolder = super.onCreateViewHolder(parent, viewType)
        val itemView = onCreateViewHolder.itemView
        // Created once per view holder and reused on every rebind of that recycled view.
        itemView.tag = AlphaRunnable(itemView)
        return onCreateViewHolder

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        Log.e("TimTest", "onBindViewHolder $holder.itemView")
        val tag = holder.itemView.tag
        if (tag != null) {
            Log.e("TimTest", "removeCallbacks $holder.itemView")
            val runnable = tag as AlphaRunnable
            handler.removeCallbacks(runnable)
            // Stops a fade already in progress, so the alpha reset below leaves the view fully
            // visible.
            runnable.clean()
            handler.postDelayed(runnable, 4000)
        }
        holder.itemView.alpha = 1f
    }

    /**
     * Posts through the view's own message queue rather than the adapter handler.
     */
    fun test(view: View)  {
        val runnable = AlphaRunnable(view)
        view.tag = runnable
        view.postDelayed(runnable, 4000)
    }


    /**
     * Builds its animator once, and run() starts that same animator each time.
     */
    class AlphaRunnable(val view: View) : Runnable {

        private var objectAnimator: ObjectAnimator? = null

        init {
            objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            objectAnimator?.duration = 2000
        }
        override fun run() {
            Log.e("TimTest", "run $view")
            objectAnimator!!.start()
        }

        fun clean() {
            objectAnimator?.cancel()
        }
    }
}
