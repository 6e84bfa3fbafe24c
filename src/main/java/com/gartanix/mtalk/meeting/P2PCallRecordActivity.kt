/*
 * Shows one contact's call records with an avatar header and a delete option. The number, nickName
 * and avatarID intent extras drive the header, which MyBitmapUtils draws from a URL built from
 * ExternData.URL_RES_IMG and the avatar id. The same extras drive the record load, which reruns on
 * every resume. Confirming the delete dialog asks the view model to delete and then closes the
 * screen.
 */
package com.gartanix.mtalk.meeting

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartanix.common.ui.BaseListAdapter
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RecordData
import com.gartanix.mtalk.application.ExternData
import com.gartanix.mtalk.databinding.ActivityP2pRecordBinding
import com.gartanix.viiscreen.base.StandardDialogFragment
import com.gartanix.mtalk.util.MyBitmapUtils

class P2PCallRecordActivity : BaseActivity<P2PCallRecordViewModel, ActivityP2pRecordBinding>() {

    override fun setContentId(): Int {
        return R.layout.activity_p2p_record
    }

    // data binding variable id of the view model
    override fun initVariableId(): Int {
        return 23
    }

    override fun initData() {
        val number = intent.getStringExtra("number")
        val nickName = intent.getStringExtra("nickName")
        val avatarId = intent.getStringExtra("avatarID")
        // The header view must actually be a TextView, or the cast throws.
        MyBitmapUtils().disPlay(
            b.ivHeadPic as TextView, ExternData.URL_RES_IMG + "/" + avatarId,
            number,
            nickName
        )

        b.rvRecord.layoutManager = LinearLayoutManager(application)
        // data binding variable ids for the item layout
        val adapter =
            BaseListAdapter<RecordData>(R.layout.item_p2p_record, 13, vm, 23, null)
        b.rvRecord.adapter = adapter

        vm.recordDataList.observe(this) {
            adapter.submitList(it)
        }
        // The emitted value is ignored; any emission opens the dialog.
        vm.showDeleteDialog.observe(this) {
            showDeleteCallRecordDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        val number = intent.getStringExtra("number")
        val nickName = intent.getStringExtra("nickName")
        // Without a number extra, no records are requested and the list stays as it was.
        if (number != null) {
            vm.start(number, nickName)
        }
    }

    private fun showDeleteCallRecordDialog() {
        val fragment = StandardDialogFragment(R.layout.dialog_delete_call_record)
        // The screen closes right after requesting the delete rather than staying to show an
        // updated list.
        fragment.setOnClickListener { _, _ ->
            vm.deleteRecord()
            finish()
        }
        fragment.show(this, "CallRecord")
    }

}
