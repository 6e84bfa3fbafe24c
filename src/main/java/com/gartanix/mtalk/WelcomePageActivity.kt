/*
 * Shows a welcome screen for the reservation named by the "bookID" extra. It loads a background
 * image from a resource URL, retrying failed loads, and overlays text views placed by a JSON
 * description. Back actions go to the view model along with the "force" extra. The view model's
 * passwordState and closeUI decide when the activity closes. A new intent removes the old overlays
 * and rebuilds the screen.
 */
package com.gartanix.mtalk

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gartanix.common.utils.AppUtils
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.databinding.ActivityWelcomePageBinding
import com.gartanix.mtalk.databinding.DialogPasswordBinding
import com.gartanix.mtalk.dialog.BaseDialogFragment
import com.gartanix.mtalk.manager.ReservationManager
import com.gartanix.mtalk.util.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

class WelcomePageActivity : BaseActivity<WelcomePageViewModel, ActivityWelcomePageBinding>() {
    override fun setContentId(): Int = R.layout.activity_welcome_page

    override fun initVariableId(): Int = 23
    /**
     * Overlay text views added by addView, kept so that a new intent can remove them.
     */
    private val viewList = ArrayList<View>()
    /**
     * Failed image loads so far. Every loadDrawable call in this activity shares this counter.
     */
    private var count = 0
    private var lockScreenDialog: BaseDialogFragment<DialogPasswordBinding>? = null
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updating the stored intent makes later reads, such as the "force" extra in
        // onBackPressed, see the new extras.
        setIntent(intent)
        viewList.forEach { b.rootView.removeView(it) }
        viewList.clear()
        initData(intent!!)
    }
    override fun initData() {
        // Keeps the screen on and wakes it when shown. setTurnScreenOn covers API 27 and above.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        }
        initData(intent)
    }
    fun initData(intent: Intent){
        val bookID = intent.getStringExtra("bookID")
        val dataBean = ReservationManager.getInstance(application).dataBeanList.firstOrNull {
            bookID.equals(it.bookId)
        }
        // With no matching reservation nothing is shown, no listeners are set and the view model
        // is not started.
        dataBean?: return
        vm.start(dataBean)
        val url = ExternData.URL_RES_IMG+"/" + dataBean.welcomePic
        Log.e("DevTestTemp", "WelcomePageActivity url $url")
        loadDrawable(url)

        val welcomeText = dataBean.welcomeText
        addView(welcomeText)
        b.ivBack.setOnClickListener {
            vm.back(intent.getBooleanExtra("force", false))
        }
        vm.passwordState.observe(this){
            // True closes the activity only while a lock screen dialog exists. False shows a
            // wrong-password toast.
            if (it){
                if (lockScreenDialog != null) {
                    lockScreenDialog!!.dismiss()
                    finish()
                }
            }else{//密码错误
                ToastUtils.showToast(R.string.join_room_password_error)
            }
        }
        vm.closeUI.observe(this){
            finish()
        }
    }
    override fun onBackPressed() {
        vm.back(intent.getBooleanExtra("force", false))
    }

    fun loadDrawable(url: String) {
        Glide.with(this).load(url).listener(object: RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                // Retry up to three times, one second apart
                if (count < 3) {
                    // Failures at count 0, 1 and 2 each schedule a reload, so the image is tried
                    // at most four times. The lifecycleScope cancels pending reloads when the
                    // activity is destroyed.
                    count++
                    lifecycleScope.launch {
                        delay(1000)
                        loadDrawable(url)
                    }
                }
                // Returning true marks the failure as handled, so Glide does not apply its own
                // failure handling to the target.
                return true
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning false lets Glide set the drawable into the image view as usual.
                return false
            }
        }).into(b.ivWelcomePage)
    }
    private fun addView(welcomeText: String) {
        if (TextUtils.isEmpty(welcomeText)) {
            return
        }
        Log.e("DevTest", "addView $welcomeText")
        // Expects an array of objects with string fields text, x, y, textColor and fontSize. x and
        // fontSize are fractions of screen width, y of height. A bad color, number or missing key
        // throws.
        val welcomeTextArray = JSONArray(welcomeText)
        val context = this
        val screenRealSize = AppUtils.getScreenRealSize(context)
        for (k in 0 until welcomeTextArray.length()) {
            val jsonObject = welcomeTextArray.getJSONObject(k)
            val textTemp = jsonObject.getString("text")
            val xTemp = jsonObject.getString("x")
            val yTemp = jsonObject.getString("y")
            val colorTemp = jsonObject.getString("textColor")
            val sizeTemp = jsonObject.getString("fontSize")
            val textView = TextView(context)
            // Index 1 places each entry just after the first child, so later entries come before
            // earlier ones. addView also supplies the layout params that are cast below.
            b.rootView.addView(textView, 1)
            textView.text = textTemp
            textView.setTextColor(Color.parseColor(colorTemp))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sizeTemp.toDouble() *screenRealSize.width).toFloat())
            val marginLayoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
            // On a 1920x1080 screen, x "0.25" gives a 480 px start margin, y "0.1" a 108 px top
            // margin and fontSize "0.02" 38.4 px text.
            marginLayoutParams.marginStart = (xTemp.toDouble() *screenRealSize.width).toInt()
            marginLayoutParams.topMargin = (yTemp.toDouble() *screenRealSize.height).toInt()
            textView.layoutParams = marginLayoutParams
            viewList.add(textView)
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key press asks the view model to show the back button before normal key handling.
        vm.showBackBtn()
        return super.onKeyDown(keyCode, event)
    }

}
