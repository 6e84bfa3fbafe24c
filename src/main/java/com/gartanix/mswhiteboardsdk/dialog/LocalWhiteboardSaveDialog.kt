/*
 * Shows a centered popup where the user names a whiteboard file and picks a save type and a
 * storage target, then passes those choices to a caller-supplied listener as a
 * LocalWhiteboardSaveRequest. The chosen type and storage live in two mutable fields: the popup
 * menus overwrite them and the save button reads them at click time. The dialog does not save
 * anything itself. The caller reports progress through setSaving and closes the dialog with
 * dismissAfterSave. Views are bound only in onCreate, so those public methods must cope with being
 * called before then.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveType
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardStorageTarget
import com.gartanix.mswhiteboardsdk.view.LoadingHUD
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocalWhiteboardSaveDialog(
    context: Context,
    private val action: LocalWhiteboardSaveAction,
    private val storageTargets: List<LocalWhiteboardStorageTarget>
) : CenterPopupView(context) {

    /**
     * Stays null until setOnSaveRequestedListener is called; a save click with no listener does
     * nothing and leaves the dialog open.
     */
    private var onSaveRequested: ((LocalWhiteboardSaveRequest) -> Unit)? = null
    private var selectedType: LocalWhiteboardSaveType = LocalWhiteboardSaveType.SOURCE
    /**
     * first() throws NoSuchElementException on an empty list, so constructing the dialog requires
     * at least one storage target.
     */
    private var selectedStorage: LocalWhiteboardStorageTarget = storageTargets.first()

    /**
     * Bound in onCreate; touching these earlier throws UninitializedPropertyAccessException, which
     * is why setSaving and dismissAfterSave check isInitialized.
     */
    private lateinit var fileNameInput: EditText
    private lateinit var fileTypeValue: TextView
    private lateinit var storageValue: TextView
    private lateinit var cancelButton: TextView
    private lateinit var saveButton: TextView
    private lateinit var loadingHud: LoadingHUD

    override fun getImplLayoutId(): Int = R.layout.dialog_local_whiteboard_save

    /**
     * getDimension returns pixels as a float, and toInt truncates any fraction.
     */
    override fun getPopupWidth(): Int = resources.getDimension(R.dimen.xm480).toInt()

    override fun getPopupHeight(): Int = resources.getDimension(R.dimen.xm500).toInt()

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        fileNameInput = findViewById(R.id.et_file_name)
        fileTypeValue = findViewById(R.id.tv_file_type_value)
        storageValue = findViewById(R.id.tv_storage_value)
        cancelButton = findViewById(R.id.btn_cancel)
        saveButton = findViewById(R.id.btn_save)
        loadingHud = findViewById(R.id.loading_hud_save)

        fileNameInput.setText(defaultFileName())
        updateFileTypeText()
        updateStorageText()
        // The label comes from the action, so the same layout serves every
        // LocalWhiteboardSaveAction.
        saveButton.setText(action.buttonTextRes)

        fileTypeValue.setOnClickListener { showFileTypeMenu(it) }
        storageValue.setOnClickListener { showStorageMenu(it) }
        cancelButton.setOnClickListener { dismiss() }
        saveButton.setOnClickListener {
            // The request is built at click time, so it holds the latest text and menu choices. A
            // null text becomes an empty name, which is not validated here, and the dialog stays
            // open for the caller to handle.
            onSaveRequested?.invoke(
                LocalWhiteboardSaveRequest(
                    fileName = fileNameInput.text?.toString().orEmpty(),
                    type = selectedType,
                    storageTarget = selectedStorage,
                    action = action
                )
            )
        }

        // Posting defers focus until the view is attached. selectAll makes typing replace the
        // timestamp name.
        fileNameInput.post {
            fileNameInput.requestFocus()
            fileNameInput.selectAll()
        }
    }

    fun setOnSaveRequestedListener(listener: (LocalWhiteboardSaveRequest) -> Unit): LocalWhiteboardSaveDialog {
        onSaveRequested = listener
        return this
    }

    fun setSaving(saving: Boolean) {
        // Before onCreate this returns silently, so the saving state is not applied.
        if (!::saveButton.isInitialized) return
        saveButton.isEnabled = !saving
        cancelButton.isEnabled = !saving
        fileNameInput.isEnabled = !saving
        fileTypeValue.isEnabled = !saving
        storageValue.isEnabled = !saving
        saveButton.alpha = if (saving) 0.6f else 1f
        if (saving) {
            loadingHud.show("")
        } else {
            loadingHud.dismiss()
        }
    }

    fun dismissAfterSave() {
        if (::loadingHud.isInitialized) {
            loadingHud.dismiss()
        }
        dismiss()
    }

    private fun showFileTypeMenu(anchor: View) {
        PopupMenu(context, anchor).apply {
            // Each item id is the enum index, so the click handler maps back with
            // values()[itemId].
            LocalWhiteboardSaveType.values().forEachIndexed { index, type ->
                menu.add(0, index, index, type.labelRes)
            }
            setOnMenuItemClickListener { item ->
                selectedType = LocalWhiteboardSaveType.values()[item.itemId]
                updateFileTypeText()
                true
            }
            show()
        }
    }

    private fun showStorageMenu(anchor: View) {
        PopupMenu(context, anchor).apply {
            // Item ids are list indices, so storageTargets[item.itemId] recovers the exact target,
            // even when display names repeat.
            storageTargets.forEachIndexed { index, target ->
                menu.add(0, index, index, target.displayName)
            }
            setOnMenuItemClickListener { item ->
                selectedStorage = storageTargets[item.itemId]
                updateStorageText()
                true
            }
            show()
        }
    }

    private fun updateFileTypeText() {
        fileTypeValue.setText(selectedType.labelRes)
    }

    private fun updateStorageText() {
        storageValue.text = selectedStorage.displayName
    }

    /**
     * Formats the current time in the device's default time zone as hyphen-joined year, month,
     * day, hour, minute, second and millisecond. Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    private fun defaultFileName(): String {
        val formatter = SimpleDateFormat(FILE_NAME_PATTERN, Locale.US)
        return formatter.format(Date())
    }

    private companion object {
        private const val FILE_NAME_PATTERN = "yyyy-MM-dd-HH-mm-ss-SSS"
    }
}
