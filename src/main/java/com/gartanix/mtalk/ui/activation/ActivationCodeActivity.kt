/*
 * Shows the activation screen over a blurred background image and reacts to the view model: an
 * activation result opens a confirmation dialog, and a true cancel signal closes the screen. The
 * dialog text depends on the account type stored in ServerInfoRepository, and its button returns
 * to the home screen. Two locale helpers format the month of a date. A RenderScript helper returns
 * a downscaled, blurred copy of a bitmap.
 */
package com.gartanix.mtalk.ui.activation

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.data.source.ServerInfoRepository
import com.gartanix.mtalk.databinding.ActivityLocalCastBinding
import com.gartanix.viiscreen.base.StandardDialogFragment
import com.gartanix.mtalk.model.MemberType
import com.gartanix.mtalk.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.wasabeef.glide.transformations.BlurTransformation

class ActivationCodeActivity : BaseActivity<ActivationCodeViewModel, ActivityLocalCastBinding>() {

    override fun initVariableId() = 23

    override fun setContentId() = R.layout.activity_activation_code

    override fun initData() {
        // 创建并应用高斯模糊
        Glide.with(this)
            .load(R.drawable.bg_test3)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 7))) // 模糊半径 10，采样率 7
            .into(findViewById<ImageView>(R.id.iv_bg))
        // Each ActivateInfo the view model posts opens a new dialog; the observer is tied to this
        // activity's lifecycle, so it fires only while the screen is started.
        vm.activateAccountResult.observe(this) { activateInfo ->
            showActivateDialog(activateInfo)
        }
        vm.cancelActivate.observe(this) {
            if (it) {
                finish()
            }
        }
        Log.e("TimTest", "formatLocalizedDate "  + formatLocalizedDate(this,Date()))
    }

    /**
     * Returns only the month, formatted for the first configured locale: language "zh" gives the
     * two-digit number, and any other language gives the full month name, such as "March" in
     * English.
     */
    fun formatLocalizedDate(context: Context, date: Date): String {
        val locale = getCurrentLocale(context)
        val language = locale.language  // 如 "en", "zh", "ja"

        val monthPattern = if (language == Locale.CHINESE.language ||
            language == Locale.TRADITIONAL_CHINESE.language) "MM" else "MMMM"

        val sdf = SimpleDateFormat(monthPattern, locale)
        Log.e("TimTest", "formatLocalizedDate " + SimpleDateFormat("yyyy", locale).format(date)+ " "
                + SimpleDateFormat(monthPattern, locale).format(date)+ " "
                +SimpleDateFormat("dd", locale).format(date)
        )
        return sdf.format(date)
    }
    // 获取当前 Locale
    private fun getCurrentLocale(context: Context): Locale {
        return context.resources.configuration.locales[0]
    }
    /**
     * The bitmap is shrunk by scale before blurring, so with the default 0.5 a 200×100 input comes
     * back as a new 100×50 bitmap. The radius is held to 1–25, the range ScriptIntrinsicBlur
     * accepts.
     */
    fun bitmapGaussianBlur(context: Context, bitmap: Bitmap, radius: Float = 15f, scale: Float = 0.5f): Bitmap {
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(),
            true
        )

        val rs = RenderScript.create(context)
        val inputAlloc = Allocation.createFromBitmap(rs, scaledBitmap)
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val clampedRadius = radius.coerceIn(1f, 25f)
        scriptIntrinsicBlur.setRadius(clampedRadius)
        scriptIntrinsicBlur.setInput(inputAlloc)
        val output = Allocation.createTyped(rs, inputAlloc.type)
        scriptIntrinsicBlur.forEach(output)
        // The blurred pixels are copied back before the context is destroyed, because both
        // allocations belong to that context.
        output.copyTo(scaledBitmap)
        rs.destroy() // 销毁RenderScript上下文

        return scaledBitmap
    }

    private fun showActivateDialog(activateInfo: ActivateInfo) {
        val dialog = StandardDialogFragment(R.layout.dialog_standard_style_5)
        // 根据会员信息获取展示全部的内容
        val memberType = ServerInfoRepository.getInstance(application).accountType
        // The view model publishes the result before it writes the new member type. If the dialog
        // opens during that publish, it sees the type from before this activation. An already
        // activated account then gets the renewal text with only the expiry date, and any other
        // account gets both dates.
        val content = if (MemberType.from(memberType) == MemberType.ACTIVATED) {
            getString(R.string.renewal_success_content, activateInfo.expireYear, activateInfo.expireMonth, activateInfo.expireDay)
        } else {
            getString(R.string.activate_success_content, activateInfo.activateYear, activateInfo.activateMonth, activateInfo.activateDay,
                activateInfo.expireYear, activateInfo.expireMonth, activateInfo.expireDay)
        }
        dialog.setContentText(content)
        dialog.setOnClickListener { _, _ ->
            // 返回首页
            AppUtils.backToHome(application)
        }
        dialog.show(this, "")
    }
}
