/*
 * Builds a file-browser dialog entirely in code and acts as the view layer for
 * MSFileManagerViewModel: every tap becomes an MSFileManagerUiIntent, and the screen is redrawn
 * from the ViewModel's state flow. create() must set the request, the Android component and the
 * callback before the fragment is shown. If they are missing, onCreate marks the fragment as
 * failed, onCreateView shows a message, and the dialog closes itself. While the view is started,
 * state goes to render() and one-off effects go to handleEffect(). Back-press cancel,
 * outside-touch cancel, the close effect, a selection and a save all report through deliverResult.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerResult
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortDirection
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileSortField
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.MSFileManagerAndroidComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File manager dialog.
 *
 * User intents are forwarded to the ViewModel; the result is delivered at most once
 * through [resultCallback].
 */
class MSFileManagerDialogFragment : DialogFragment() {
    /**
     * Set only by create(). A fragment the system recreates through its no-argument constructor
     * has neither this nor request, and onCreate detects that with isInitialized.
     */
    private lateinit var component: MSFileManagerAndroidComponent
    private lateinit var request: MSFileManagerRequest
    /**
     * Created in onCreate and left uninitialized when initializationFailed is true. Reading a
     * lateinit before assignment throws, so every lifecycle path that touches it checks that flag
     * first.
     */
    internal lateinit var viewModel: MSFileManagerViewModel
    /**
     * Cleared after the first delivery, so the fragment no longer holds the caller's lambda.
     */
    private var resultCallback: ((MSFileManagerResult) -> Unit)? = null
    /**
     * Set when create() was bypassed. It switches onCreateView to a message view and makes
     * onViewCreated, onStart, onStop and the key listener skip the ViewModel.
     */
    private var initializationFailed = false
    /**
     * Guard read by deliverResult, so a cancel that follows a selection or save effect cannot
     * report a second result.
     */
    private var resultDelivered = false

    /**
     * The fragment's copy of the list/grid choice. setGridMode keeps it in step with
     * EntryAdapter's own flag.
     */
    private var gridMode = false
    /**
     * All view fields below are assigned while buildContent runs. render() and the other render
     * helpers may only be called after onCreateView has built the content.
     */
    private lateinit var headerFolderButton: ImageView
    private lateinit var searchButton: ImageButton
    private lateinit var viewModeButton: ImageButton
    private lateinit var upButton: ImageButton
    private lateinit var categoriesContainer: LinearLayout
    private lateinit var breadcrumbContainer: LinearLayout
    private lateinit var breadcrumbScroll: HorizontalScrollView
    private lateinit var nameHeader: TextView
    private lateinit var dateHeader: TextView
    private lateinit var sizeHeader: TextView
    private lateinit var entriesView: RecyclerView
    private lateinit var progressView: ProgressBar
    private lateinit var emptyView: TextView
    private lateinit var saveNameView: EditText
    private lateinit var confirmButton: Button
    private lateinit var operationBar: LinearLayout
    private lateinit var operationStatusView: TextView
    private lateinit var createFolderButton: Button
    private lateinit var renameButton: Button
    private lateinit var deleteButton: Button
    private lateinit var copyButton: Button
    private lateinit var moveButton: Button
    private lateinit var confirmTransferButton: Button
    private lateinit var cancelTransferButton: Button
    private lateinit var cancelOperationButton: Button

    /**
     * Built together with the fragment. Row clicks and long clicks are handed back through these
     * method references, so the adapter never talks to the ViewModel directly.
     */
    private val entriesAdapter = EntryAdapter(::onEntryClicked, ::onEntryLongClicked)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the failure path this returns before any ViewModel exists. isCancelable stays at its
        // default in that case.
        if (!::component.isInitialized || !::request.isInitialized) {
            initializationFailed = true
            return
        }
        // The provider is scoped to this fragment. The factory is only used when the fragment's
        // store has no MSFileManagerViewModel yet, so an existing instance keeps its state.
        viewModel = ViewModelProvider(
            this,
            MSFileManagerViewModelFactory(component, request)
        )[MSFileManagerViewModel::class.java]
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog is used instead of the default one so the title bar can be removed and
        // back-key handling can be overridden.
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            // Only the release of the back key is handled. Any other key, the key-down event, and
            // every key on the failed path return false and fall through to the dialog's default
            // handling.
            setOnKeyListener { dialogInterface, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP || initializationFailed) {
                    return@setOnKeyListener false
                }
                // While the state forbids dismissal, the back release is consumed and nothing
                // happens. This keeps the dialog open during states the ViewModel marks as not
                // dismissible.
                if (!viewModel.state.value.canDismiss) {
                    return@setOnKeyListener true
                }
                // Back moves up one folder while that is possible. Only at the top does it cancel
                // the dialog, which runs onCancel and reports Canceled.
                if (viewModel.state.value.canNavigateUp) {
                    viewModel.dispatch(MSFileManagerUiIntent.NavigateUp)
                } else {
                    dialogInterface.cancel()
                }
                true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Shown instead of the browser when the request is missing. It needs no request or
        // ViewModel, unlike buildContent.
        if (initializationFailed) {
            return TextView(requireContext()).apply {
                text = this@MSFileManagerDialogFragment.getString(R.string.ms_file_manager_session_expired)
                gravity = Gravity.CENTER
                setPadding(dimenPixelSize(R.dimen.xm40), dimenPixelSize(R.dimen.xm40), dimenPixelSize(R.dimen.xm40), dimenPixelSize(R.dimen.xm40))
            }
        }
        return buildContent(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationFailed) {
            // Without a request there is nothing to show; close on the next message loop pass.
            view.post { dismissAllowingStateLoss() }
            return
        }
        // Both collectors are bound to the view lifecycle. They pause while the view is below
        // STARTED and end when the view is destroyed, so render and handleEffect never touch a
        // destroyed view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { render(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.effects.collect { handleEffect(it) }
        }
        // The initial Load is sent only when there is no saved instance state, so a restored view
        // does not start a second first load.
        if (savedInstanceState == null) {
            viewModel.dispatch(MSFileManagerUiIntent.Load)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is sized on every start, on the failure path too, so the size follows the
        // current screen metrics.
        val metrics = resources.displayMetrics
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(DIALOG_DIM_AMOUNT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Despite the names, these are 90% of the screen size, not margins. For example, a
            // 1280-pixel-wide screen caps the width at 1152 px. setLayout then takes the smaller
            // of that and the xm1000 width, and likewise for height.
            val horizontalMargin = (metrics.widthPixels * DIALOG_SCREEN_MARGIN_RATIO).toInt()
            val verticalMargin = (metrics.heightPixels * DIALOG_SCREEN_MARGIN_RATIO).toInt()
            setLayout(
                minOf(
                    dimenPixelSize(R.dimen.xm1000),
                    horizontalMargin,
                ),
                minOf(
                    dimenPixelSize(R.dimen.xm828),
                    verticalMargin,
                ),
            )
        }
        // This is skipped until a directory has been loaded or is loading, so the first start does
        // not send a refresh alongside the initial Load; a Load cut off in the background restarts.
        if (!initializationFailed && (viewModel.state.value.currentDirectory != null ||
                viewModel.state.value.contentState == MSFileManagerContentState.LOADING_LOCATIONS)
        ) {
            viewModel.dispatch(MSFileManagerUiIntent.HostForegrounded)
        }
    }

    override fun onStop() {
        if (!initializationFailed) {
            // Sent before super.onStop, while the fragment is still in its started state. On the
            // failure path no ViewModel exists, so nothing is sent.
            viewModel.dispatch(MSFileManagerUiIntent.HostBackgrounded)
        }
        super.onStop()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached by back at the top folder or by touching outside the window. A plain dismiss()
        // does not come here, which is why the effect paths call deliverResult themselves.
        deliverResult(MSFileManagerResult.Canceled)
    }

    private fun buildContent(context: Context): View {
        // These two modes show the bottom row with the name field and confirm button. Other modes
        // hide that row and give it zero height.
        val saveOrImport = request.mode == MSFileManagerMode.SAVE_FILE ||
            request.mode == MSFileManagerMode.IMPORT_FILE
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = roundedBackground(
                color = SURFACE,
                radius = dimenPixelSize(R.dimen.xm8).toFloat(),
            )
            // Clips the sidebar and the other children to the rounded outline of the background.
            clipToOutline = true

            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(
                        dimenPixelSize(R.dimen.xm16),
                        dimenPixelSize(R.dimen.xm24),
                        dimenPixelSize(R.dimen.xm16),
                        dimenPixelSize(R.dimen.xm16),
                    )
                    background = roundedBackground(
                        color = SIDEBAR_SURFACE,
                        radius = dimenPixelSize(R.dimen.xm8).toFloat(),
                    )
                    // This icon's description, enabled state and click target are replaced on
                    // every render by renderLocations.
                    addView(
                        ImageView(context).apply {
                            headerFolderButton = this
                            contentDescription = context.getString(
                                R.string.ms_file_manager_locations,
                            )
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setImageResource(R.drawable.ic_file_manager_header_folder)
                            isClickable = true
                            isFocusable = true
                        },
                        LinearLayout.LayoutParams(
                            dimenPixelSize(R.dimen.xm48),
                            dimenPixelSize(R.dimen.xm48),
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                            bottomMargin = dimenPixelSize(R.dimen.xm24)
                        },
                    )
                    addView(
                        LinearLayout(context).apply {
                            // Left empty here. renderCategories fills it on each render.
                            categoriesContainer = this
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL
                        },
                    )
                },
                LinearLayout.LayoutParams(
                    dimenPixelSize(R.dimen.xm160),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                ),
            )

            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(
                        dimenPixelSize(R.dimen.xm44),
                        dimenPixelSize(R.dimen.xm24),
                        dimenPixelSize(R.dimen.xm32),
                        dimenPixelSize(R.dimen.xm20),
                    )

                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.TOP
                            addView(
                                LinearLayout(context).apply {
                                    orientation = LinearLayout.VERTICAL
                                    addView(
                                        TextView(context).apply {
                                            text = context.getString(R.string.ms_file_manager_file_list)
                                            setXmTextSize(R.dimen.xm24)
                                            setTextColor(TEXT_PRIMARY)
                                            setTypeface(typeface, Typeface.BOLD)
                                            gravity = Gravity.CENTER_VERTICAL
                                        },
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dimenPixelSize(R.dimen.xm40),
                                        ),
                                    )
                                    // Created before the scroll view so it can be kept as a field
                                    // and rebuilt by renderBreadcrumbs without looking it up.
                                    breadcrumbContainer = LinearLayout(context).apply {
                                        orientation = LinearLayout.HORIZONTAL
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                    addView(
                                        HorizontalScrollView(context).apply {
                                            breadcrumbScroll = this
                                            isHorizontalScrollBarEnabled = false
                                            overScrollMode = View.OVER_SCROLL_NEVER
                                            addView(
                                                breadcrumbContainer,
                                                FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                ),
                                            )
                                        },
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dimenPixelSize(R.dimen.xm36),
                                        ),
                                    )
                                },
                                LinearLayout.LayoutParams(
                                    0,
                                    dimenPixelSize(R.dimen.xm88),
                                    1f,
                                ),
                            )
                            // The null action makes this button neither clickable nor focusable,
                            // and it starts hidden.
                            searchButton = toolbarIconButton(
                                context,
                                R.drawable.ic_file_manager_search,
                                R.string.ms_file_manager_search,
                                null,
                            ).apply { visibility = View.GONE }

                            // Toggles between list and grid. The click calls setGridMode with the
                            // opposite of the current gridMode.
                            viewModeButton = toolbarIconButton(
                                context,
                                R.drawable.ic_file_manager_view_list,
                                R.string.ms_file_manager_grid_view,
                            ) { setGridMode(!gridMode) }
                            upButton = toolbarIconButton(
                                context,
                                R.drawable.ic_file_manager_navigate_up,
                                R.string.ms_file_manager_up,
                            ) { viewModel.dispatch(MSFileManagerUiIntent.NavigateUp) }
                            // Only the first two buttons get an end margin, so the last one sits
                            // flush with the toolbar edge.
                            listOf(searchButton, viewModeButton, upButton).forEachIndexed { index, button ->
                                addView(
                                    button,
                                    LinearLayout.LayoutParams(
                                        dimenPixelSize(R.dimen.xm48),
                                        dimenPixelSize(R.dimen.xm48),
                                    ).apply {
                                        if (index < 2) {
                                            marginEnd = dimenPixelSize(R.dimen.xm8)
                                        }
                                    },
                                )
                            }
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            dimenPixelSize(R.dimen.xm96),
                        ),
                    )

                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            setPadding(
                                0,
                                0,
                                dimenPixelSize(R.dimen.xm8),
                                0,
                            )
                            // Each header starts a sort on its field when tapped. The header
                            // weights 5.5, 2.3 and 1.5 match the list-row column weights in
                            // EntryAdapter, so headers line up with their columns.
                            nameHeader = tableHeader(
                                context,
                                R.string.ms_file_manager_sort_name,
                                MSFileSortField.NAME,
                            )
                            dateHeader = tableHeader(
                                context,
                                R.string.ms_file_manager_sort_date,
                                MSFileSortField.DATE,
                            )
                            sizeHeader = tableHeader(
                                context,
                                R.string.ms_file_manager_sort_size,
                                MSFileSortField.SIZE,
                            )
                            addView(
                                nameHeader,
                                LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    5.5f,
                                ),
                            )
                            addView(
                                dateHeader,
                                LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    2.3f,
                                ),
                            )
                            addView(
                                sizeHeader,
                                LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1.5f,
                                ),
                            )
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            dimenPixelSize(R.dimen.xm44),
                        ),
                    )

                    // The list, spinner and empty text share one frame and overlap. render()
                    // decides which overlays are visible. Weight 1 with zero height gives this
                    // frame all the height left over by the other rows.
                    addView(
                        FrameLayout(context).apply {
                            addView(
                                RecyclerView(context).apply {
                                    entriesView = this
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = entriesAdapter
                                    overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
                                    setPadding(0, 0, 0, dimenPixelSize(R.dimen.xm4))
                                    clipToPadding = false
                                    isVerticalScrollBarEnabled = false
                                },
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                ),
                            )
                            addView(
                                ProgressBar(context).apply {
                                    progressView = this
                                    visibility = View.GONE
                                },
                                FrameLayout.LayoutParams(
                                    dimenPixelSize(R.dimen.xm48),
                                    dimenPixelSize(R.dimen.xm48),
                                    Gravity.CENTER,
                                ),
                            )
                            addView(
                                TextView(context).apply {
                                    emptyView = this
                                    gravity = Gravity.CENTER
                                    setXmTextSize(R.dimen.xm18)
                                    setTextColor(TEXT_SECONDARY)
                                    visibility = View.GONE
                                },
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                ),
                            )
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0,
                            1f,
                        ),
                    )

                    addView(
                        LinearLayout(context).apply {
                            operationBar = this
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            // When file operations are not allowed, the bar is both hidden and
                            // given zero height, and renderOperationBar returns early.
                            visibility = if (request.allowFileOperations) View.VISIBLE else View.GONE

                            createFolderButton = operationButton(context, R.string.ms_file_manager_new_folder) {
                                // The new-folder prompt starts with an empty name. Whatever is
                                // typed is passed to CreateFolder unchanged.
                                showNameInput(R.string.ms_file_manager_new_folder, "") { name ->
                                    viewModel.dispatch(MSFileManagerUiIntent.CreateFolder(name))
                                }
                            }
                            renameButton = operationButton(context, R.string.ms_file_manager_rename) {
                                // singleOrNull is null unless exactly one entry is selected, so
                                // the rename prompt is prefilled only in that case and otherwise
                                // opens empty.
                                val selected = viewModel.state.value.selectedEntries.singleOrNull()
                                showNameInput(R.string.ms_file_manager_rename, selected?.displayName.orEmpty()) { name ->
                                    viewModel.dispatch(MSFileManagerUiIntent.RenameSelection(name))
                                }
                            }
                            deleteButton = operationButton(context, R.string.ms_file_manager_delete) {
                                // Delete asks for confirmation first. DeleteSelection is sent only
                                // from the positive button.
                                AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.ms_file_manager_delete_confirm)
                                    .setNegativeButton(R.string.ms_file_manager_cancel, null)
                                    .setPositiveButton(R.string.ms_file_manager_delete) { _, _ ->
                                        viewModel.dispatch(MSFileManagerUiIntent.DeleteSelection)
                                    }
                                    .show()
                            }
                            copyButton = operationButton(context, R.string.ms_file_manager_copy) {
                                viewModel.dispatch(MSFileManagerUiIntent.BeginCopy)
                            }
                            moveButton = operationButton(context, R.string.ms_file_manager_move) {
                                viewModel.dispatch(MSFileManagerUiIntent.BeginMove)
                            }
                            // Paste, cancel-transfer and cancel-operation start hidden in
                            // practice. renderOperationBar shows them only while a transfer is
                            // pending or an operation is running.
                            confirmTransferButton = operationButton(context, R.string.ms_file_manager_paste_here) {
                                viewModel.dispatch(MSFileManagerUiIntent.ConfirmTransfer)
                            }
                            cancelTransferButton = operationButton(context, R.string.ms_file_manager_cancel_transfer) {
                                viewModel.dispatch(MSFileManagerUiIntent.CancelTransfer)
                            }
                            cancelOperationButton = operationButton(context, R.string.ms_file_manager_cancel_operation) {
                                viewModel.dispatch(MSFileManagerUiIntent.CancelOperation)
                            }
                            operationStatusView = TextView(context).apply {
                                gravity = Gravity.CENTER_VERTICAL
                                setPadding(dimenPixelSize(R.dimen.xm12), 0, dimenPixelSize(R.dimen.xm12), 0)
                                setXmTextSize(R.dimen.xm14)
                                setTextColor(TEXT_SECONDARY)
                            }

                            // The order of this list is the left-to-right order in the bar. The
                            // status text is added after the buttons and takes the remaining
                            // width.
                            listOf(
                                createFolderButton,
                                renameButton,
                                deleteButton,
                                copyButton,
                                moveButton,
                                confirmTransferButton,
                                cancelTransferButton,
                                cancelOperationButton,
                            ).forEach { button ->
                                addView(
                                    button,
                                    LinearLayout.LayoutParams(
                                        dimenPixelSize(R.dimen.xm112),
                                        dimenPixelSize(R.dimen.xm44),
                                    ).apply {
                                        marginEnd = dimenPixelSize(R.dimen.xm8)
                                    },
                                )
                            }
                            addView(
                                operationStatusView,
                                LinearLayout.LayoutParams(
                                    0,
                                    dimenPixelSize(R.dimen.xm44),
                                    1f,
                                ),
                            )
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            if (request.allowFileOperations) dimenPixelSize(R.dimen.xm52) else 0,
                        ),
                    )

                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            visibility = if (saveOrImport) View.VISIBLE else View.GONE
                            // Starts with the request's suggested name, or empty when there is
                            // none. It is shown only in SAVE_FILE mode, so in IMPORT_FILE mode the
                            // row holds only the confirm button.
                            saveNameView = EditText(context).apply {
                                hint = context.getString(R.string.ms_file_manager_file_name)
                                setText(request.suggestedFileName.orEmpty())
                                isSingleLine = true
                                setXmTextSize(R.dimen.xm16)
                                setPadding(dimenPixelSize(R.dimen.xm16), 0, dimenPixelSize(R.dimen.xm16), 0)
                                background = roundedBackground(
                                    color = INPUT_SURFACE,
                                    radius = dimenPixelSize(R.dimen.xm8).toFloat(),
                                    strokeColor = DIVIDER,
                                )
                                visibility = if (request.mode == MSFileManagerMode.SAVE_FILE) View.VISIBLE else View.GONE
                            }
                            confirmButton = Button(context).apply {
                                text = context.getString(
                                    when (request.mode) {
                                        MSFileManagerMode.SAVE_FILE -> R.string.ms_file_manager_save
                                        MSFileManagerMode.IMPORT_FILE -> R.string.ms_file_manager_import
                                        else -> R.string.ms_file_manager_open
                                    },
                                )
                                // Disabled until the first render computes canConfirm from the
                                // state.
                                isEnabled = false
                                setXmTextSize(R.dimen.xm16)
                                setTextColor(Color.WHITE)
                                background = roundedBackground(
                                    color = PRIMARY,
                                    radius = dimenPixelSize(R.dimen.xm8).toFloat(),
                                )
                                visibility = if (saveOrImport) View.VISIBLE else View.GONE
                                // In save mode, the typed name and the request's conflict policy
                                // are sent together. Every other mode confirms the current
                                // selection instead.
                                setOnClickListener {
                                    if (request.mode == MSFileManagerMode.SAVE_FILE) {
                                        viewModel.dispatch(
                                            MSFileManagerUiIntent.SaveFile(
                                                saveNameView.text?.toString().orEmpty(),
                                                request.conflictPolicy,
                                            ),
                                        )
                                    } else {
                                        viewModel.dispatch(MSFileManagerUiIntent.ConfirmSelection)
                                    }
                                }
                            }
                            addView(
                                saveNameView,
                                LinearLayout.LayoutParams(0, dimenPixelSize(R.dimen.xm48), 1f).apply {
                                    marginEnd = dimenPixelSize(R.dimen.xm12)
                                },
                            )
                            addView(
                                confirmButton,
                                LinearLayout.LayoutParams(
                                        dimenPixelSize(R.dimen.xm144),
                                        dimenPixelSize(R.dimen.xm48),
                                    ),
                            )
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            if (saveOrImport) dimenPixelSize(R.dimen.xm52) else 0,
                        ),
                    )
                },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f),
            )
        }
    }

    /**
     * The order matters only for the header button, breadcrumbs and sidebar, which are all rebuilt
     * from scratch. Each call reflects the whole state and does not depend on the previous one.
     */
    internal fun render(state: MSFileManagerUiState) {
        renderLocations(state)
        renderCategories(state)
        renderBreadcrumbs(state)
        upButton.isEnabled = state.canNavigateUp
        upButton.alpha = if (state.canNavigateUp) 1f else 0.45f
        entriesAdapter.submit(state.entries, state.selectedIds)
        // Saving needs a writable current directory and no running operation. Other modes only
        // need at least one selected entry. For example, in import mode with no selection the
        // button stays disabled at DISABLED_ALPHA.
        val canConfirm = if (request.mode == MSFileManagerMode.SAVE_FILE) {
            state.currentDirectory?.canWrite == true && state.activeOperation == null
        } else {
            state.selectedIds.isNotEmpty()
        }
        confirmButton.isEnabled = canConfirm
        confirmButton.alpha = if (confirmButton.isEnabled) 1f else DISABLED_ALPHA
        // The file name cannot be edited while an operation runs.
        saveNameView.isEnabled = state.activeOperation == null
        renderOperationBar(state)
        // Outside touches and back both follow canDismiss, which matches the key listener's own
        // check.
        dialog?.setCanceledOnTouchOutside(state.canDismiss)
        isCancelable = state.canDismiss
        // The spinner covers location loading, directory loading and any running operation, drawn
        // over the list.
        progressView.visibility = if (
            state.contentState == MSFileManagerContentState.LOADING_LOCATIONS ||
            state.contentState == MSFileManagerContentState.LOADING_DIRECTORY ||
            state.activeOperation != null
        ) View.VISIBLE else View.GONE
        emptyView.visibility =
            if (state.contentState == MSFileManagerContentState.EMPTY ||
                state.contentState == MSFileManagerContentState.ERROR
            ) View.VISIBLE else View.GONE
        // The same view serves as the empty message and the load-error message. Its text is set
        // even while it is hidden.
        emptyView.text = if (state.contentState == MSFileManagerContentState.ERROR) {
            getString(R.string.ms_file_manager_load_failed)
        } else {
            getString(R.string.ms_file_manager_empty)
        }
        renderSortHeaders(state)
    }

    private fun renderLocations(state: MSFileManagerUiState) {
        // Prefers the location that holds the current directory. Otherwise it falls back to the
        // first location, and to null when there are no locations.
        val currentLocationId = state.currentDirectory?.storageLocationId
        val location = state.locations.firstOrNull { it.root.storageLocationId == currentLocationId }
            ?: state.locations.firstOrNull()
        // With no location, the button is disabled and dimmed, and the click does nothing.
        headerFolderButton.isEnabled = location != null
        headerFolderButton.alpha = if (location != null) 1f else DISABLED_ALPHA
        headerFolderButton.contentDescription =
            location?.name ?: getString(R.string.ms_file_manager_locations)
        // The listener is replaced on every render, so it always selects the location computed
        // from the latest state.
        headerFolderButton.setOnClickListener {
            location?.let { viewModel.dispatch(MSFileManagerUiIntent.SelectLocation(it)) }
        }
    }

    private fun renderBreadcrumbs(state: MSFileManagerUiState) {
        // Breadcrumbs are rebuilt from scratch on every render.
        breadcrumbContainer.removeAllViews()
        val rootLocationId = state.breadcrumbs.firstOrNull()?.storageLocationId
        val rootLocation = state.locations.firstOrNull { it.root.storageLocationId == rootLocationId }
        val locationName = rootLocation?.name
        // Under ALL, each path element becomes a label, and the first one shows the location name
        // when that name is non-blank. For example, breadcrumbs root, Docs, Work with location
        // name Internal give "Internal › Docs › Work".
        val labels = if (state.category == MSFileCategory.ALL) {
            state.breadcrumbs.mapIndexed { index, reference ->
                if (index == 0 && !locationName.isNullOrBlank()) locationName else reference.displayName
            }
        } else {
            // Under any other category the trail is always two labels: the location, or the first
            // breadcrumb's name, or empty, followed by the category name. Blank labels are dropped
            // afterwards.
            listOf(
                locationName ?: state.breadcrumbs.firstOrNull()?.displayName.orEmpty(),
                categoryLabel(state.category),
            )
        }.filter { it.isNotBlank() }
        labels.forEachIndexed { index, label ->
            if (index > 0) {
                breadcrumbContainer.addView(
                    TextView(requireContext()).apply {
                        text = "  \u203a  "
                        setXmTextSize(R.dimen.xm16)
                        setTextColor(TEXT_SECONDARY)
                        gravity = Gravity.CENTER
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                    ),
                )
            }
            val current = index == labels.lastIndex
            // Only non-last labels under ALL are clickable. In the example, tapping Docs sends
            // NavigateToBreadcrumb(1), while the last label Work is colored PRIMARY and cannot be
            // tapped.
            val clickable = state.category == MSFileCategory.ALL && !current
            breadcrumbContainer.addView(
                TextView(requireContext()).apply {
                    text = label
                    setXmTextSize(R.dimen.xm16)
                    setTextColor(if (current) PRIMARY else Color.BLACK)
                    gravity = Gravity.CENTER_VERTICAL
                    isSingleLine = true
                    isClickable = clickable
                    isFocusable = clickable
                    alpha = if (current) 0.82f else 1f
                    if (clickable) {
                        setOnClickListener {
                            viewModel.dispatch(MSFileManagerUiIntent.NavigateToBreadcrumb(index))
                        }
                    }
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                ),
            )
        }
        // Posted so the scroll runs after the new labels are laid out, keeping the right end, the
        // current folder, in view.
        breadcrumbScroll.post { breadcrumbScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
    }

    private fun renderCategories(state: MSFileManagerUiState) {
        // One sidebar button per category, in the order the request lists them. The current
        // category gets the selected background.
        categoriesContainer.removeAllViews()
        request.displayedCategories.forEach { category ->
            categoriesContainer.addView(
                sidebarButton(
                    label = categoryLabel(category),
                    selected = category == state.category,
                    iconRes = categoryIcon(category),
                ) { viewModel.dispatch(MSFileManagerUiIntent.ChangeCategory(category)) },
            )
        }
    }

    /**
     * Builds a 76-dimension-tall tile with an icon above a one-line label that ends in an
     * ellipsis. It also sets its own layout params, so callers add it without passing any.
     */
    private fun sidebarButton(
        label: String,
        selected: Boolean,
        iconRes: Int,
        action: () -> Unit,
    ): LinearLayout =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            background = roundedBackground(
                color = if (selected) SELECTED_SURFACE else Color.TRANSPARENT,
                radius = dimenPixelSize(R.dimen.xm8).toFloat(),
            )
            addView(
                ImageView(context).apply {
                    contentDescription = label
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(iconRes)
                },
                LinearLayout.LayoutParams(
                    dimenPixelSize(R.dimen.xm28),
                    dimenPixelSize(R.dimen.xm28),
                ).apply {
                    bottomMargin = dimenPixelSize(R.dimen.xm6)
                },
            )
            addView(
                TextView(context).apply {
                    text = label
                    setXmTextSize(R.dimen.xm15)
                    setTextColor(TEXT_PRIMARY)
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dimenPixelSize(R.dimen.xm24),
                ),
            )
            setOnClickListener { action() }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dimenPixelSize(R.dimen.xm76),
            ).apply {
                bottomMargin = dimenPixelSize(R.dimen.xm2)
            }
        }

    /**
     * Maps each category to its label string. ALL, WHITEBOARD, IMAGE, DOCUMENT, VIDEO, AUDIO,
     * ARCHIVE and APK each have their own string.
     */
    private fun categoryLabel(category: MSFileCategory): String =
        getString(
            when (category) {
                MSFileCategory.ALL -> R.string.ms_file_manager_all
                MSFileCategory.WHITEBOARD -> R.string.ms_file_manager_whiteboard
                MSFileCategory.IMAGE -> R.string.ms_file_manager_image
                MSFileCategory.DOCUMENT -> R.string.ms_file_manager_document
                MSFileCategory.VIDEO -> R.string.ms_file_manager_video
                MSFileCategory.AUDIO -> R.string.ms_file_manager_audio
                MSFileCategory.ARCHIVE -> R.string.ms_file_manager_archive
                MSFileCategory.APK -> R.string.ms_file_manager_apk
            },
        )

    /**
     * Tapping the active column flips its direction. Tapping another column switches to that
     * field, ascending. For example, from NAME ascending: Name gives NAME descending, and Date
     * gives DATE ascending.
     */
    private fun changeSort(field: MSFileSortField) {
        val current = viewModel.state.value.sortPolicy
        val policy = if (current.field == field) {
            current.copy(
                direction = if (current.direction == MSFileSortDirection.ASCENDING) {
                    MSFileSortDirection.DESCENDING
                } else {
                    MSFileSortDirection.ASCENDING
                },
            )
        } else {
            current.copy(field = field, direction = MSFileSortDirection.ASCENDING)
        }
        viewModel.dispatch(MSFileManagerUiIntent.ChangeSort(policy))
    }

    private fun renderSortHeaders(state: MSFileManagerUiState) {
        // Inactive headers show their plain label. The active one gets a thin space and an arrow
        // after the label.
        fun bind(header: TextView, labelRes: Int, field: MSFileSortField) {
            // Clears any compound drawables, since the sort marker is drawn as text.
            header.setCompoundDrawables(null, null, null, null)
            val label = getString(labelRes)
            if (state.sortPolicy.field != field) {
                header.text = label
                return
            }
            // Ascending is marked with U+2193 and descending with U+2191.
            val icon = if (state.sortPolicy.direction == MSFileSortDirection.ASCENDING) "\u2193" else "\u2191"
            val text = "$label\u2009$icon"
            header.text = SpannableString(text).apply {
                // Both spans cover only the last character, the arrow, which is drawn at 70% size
                // in the secondary color. The label keeps its normal style.
                setSpan(RelativeSizeSpan(0.7f), text.lastIndex, text.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(TEXT_SECONDARY), text.lastIndex, text.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        bind(nameHeader, R.string.ms_file_manager_sort_name, MSFileSortField.NAME)
        bind(dateHeader, R.string.ms_file_manager_sort_date, MSFileSortField.DATE)
        bind(sizeHeader, R.string.ms_file_manager_sort_size, MSFileSortField.SIZE)
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it swaps the layout manager (5 columns in
     * grid), tells the adapter so rows are recreated with the matching view type, and hides the
     * header row, which is nameHeader's parent, while in grid mode.
     */
    private fun setGridMode(enabled: Boolean) {
        if (gridMode == enabled) return
        gridMode = enabled
        entriesView.layoutManager = if (enabled) {
            GridLayoutManager(requireContext(), GRID_COLUMN_COUNT)
        } else {
            LinearLayoutManager(requireContext())
        }
        entriesAdapter.setGridMode(enabled)
        // The description names the mode a tap would switch to, not the current one.
        viewModeButton.contentDescription = getString(
            if (enabled) R.string.ms_file_manager_list_view else R.string.ms_file_manager_grid_view,
        )
        (nameHeader.parent as? View)?.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Builds a column header that starts a sort on its field when tapped. Its text is later
     * overwritten by renderSortHeaders.
     */
    private fun tableHeader(context: Context, labelRes: Int, field: MSFileSortField): TextView =
        TextView(context).apply {
            text = context.getString(labelRes)
            setXmTextSize(R.dimen.xm16)
            setTextColor(TEXT_PRIMARY)
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true
            setOnClickListener { changeSort(field) }
        }

    /**
     * Builds a borderless icon button with no minimum size or padding, so the 48-dimension layout
     * params alone set its size.
     */
    private fun toolbarIconButton(
        context: Context,
        iconRes: Int,
        labelRes: Int,
        action: (() -> Unit)?,
    ): ImageButton = ImageButton(context).apply {
        contentDescription = context.getString(labelRes)
        setImageResource(iconRes)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        minimumWidth = 0
        minimumHeight = 0
        setPadding(0, 0, 0, 0)
        background = null
        // A null action leaves the button neither clickable nor focusable, with no listener.
        isClickable = action != null
        isFocusable = action != null
        if (action != null) {
            setOnClickListener { action() }
        }
    }

    private fun categoryIcon(category: MSFileCategory): Int =
        when (category) {
            MSFileCategory.ALL -> R.drawable.ic_file_manager_category_all
            MSFileCategory.WHITEBOARD -> R.drawable.ic_file_manager_category_whiteboard
            MSFileCategory.IMAGE -> R.drawable.ic_file_manager_category_image
            MSFileCategory.DOCUMENT -> R.drawable.ic_file_manager_category_document
            MSFileCategory.VIDEO -> R.drawable.ic_file_manager_category_video
            MSFileCategory.AUDIO -> R.drawable.ic_file_manager_category_audio
            MSFileCategory.ARCHIVE -> R.drawable.ic_file_manager_category_archive
            MSFileCategory.APK -> R.drawable.ic_file_manager_category_apk
        }

    internal fun onEntryClicked(entry: MSFileEntry) {
        // Every tap is forwarded as ActivateEntry. Whether that opens a folder or selects a file
        // is left to the ViewModel.
        viewModel.dispatch(MSFileManagerUiIntent.ActivateEntry(entry))
    }

    internal fun onEntryLongClicked(entry: MSFileEntry): Boolean {
        // Returning false when file operations are off leaves the long press unconsumed. Otherwise
        // it toggles the entry's selection and consumes the press.
        if (!request.allowFileOperations) return false
        viewModel.dispatch(MSFileManagerUiIntent.ToggleEntrySelection(entry))
        return true
    }

    private fun renderOperationBar(state: MSFileManagerUiState) {
        // When operations are disallowed, the bar is already gone, so none of its buttons need
        // updating.
        if (!request.allowFileOperations) return
        val selectedCount = state.selectedIds.size
        val hasPendingTransfer = state.pendingTransfer != null
        val isRunning = state.activeOperation != null
        val canWriteCurrent = state.currentDirectory?.canWrite == true

        // The five everyday actions hide while a transfer waits for a target or an operation runs.
        createFolderButton.visibility = if (hasPendingTransfer || isRunning) View.GONE else View.VISIBLE
        renameButton.visibility = if (hasPendingTransfer || isRunning) View.GONE else View.VISIBLE
        deleteButton.visibility = if (hasPendingTransfer || isRunning) View.GONE else View.VISIBLE
        copyButton.visibility = if (hasPendingTransfer || isRunning) View.GONE else View.VISIBLE
        moveButton.visibility = if (hasPendingTransfer || isRunning) View.GONE else View.VISIBLE
        // Paste and cancel-transfer show only while a transfer is pending and nothing is running.
        // Cancel-operation and the status text show only while something runs.
        confirmTransferButton.visibility = if (hasPendingTransfer && !isRunning) View.VISIBLE else View.GONE
        cancelTransferButton.visibility = if (hasPendingTransfer && !isRunning) View.VISIBLE else View.GONE
        cancelOperationButton.visibility = if (isRunning) View.VISIBLE else View.GONE
        operationStatusView.visibility = if (isRunning) View.VISIBLE else View.GONE
        // A running operation with a known total shows processed and total, for example 3 and 10.
        // An unknown total, or any other non-null operation state, shows the generic in-progress
        // text.
        operationStatusView.text = when (val operation = state.activeOperation) {
            is MSFileOperationState.Running -> {
                val total = operation.progress.totalItems
                if (total == null) {
                    getString(R.string.ms_file_manager_operation_in_progress)
                } else {
                    getString(R.string.ms_file_manager_operation_progress, operation.progress.processedItems, total)
                }
            }
            null -> ""
            else -> getString(R.string.ms_file_manager_operation_in_progress)
        }

        // Creating a folder and pasting both need a writable current directory. Rename needs
        // exactly one selected entry, and delete, copy and move need at least one.
        createFolderButton.isEnabled = canWriteCurrent
        renameButton.isEnabled = selectedCount == 1
        deleteButton.isEnabled = selectedCount > 0
        copyButton.isEnabled = selectedCount > 0
        moveButton.isEnabled = selectedCount > 0
        confirmTransferButton.isEnabled = canWriteCurrent
        // Runs after all isEnabled assignments above, so alpha matches the final enabled state.
        // The two cancel buttons are not toggled here and keep their enabled state.
        listOf(
            createFolderButton,
            renameButton,
            deleteButton,
            copyButton,
            moveButton,
            confirmTransferButton,
            cancelTransferButton,
            cancelOperationButton,
        ).forEach { button -> button.alpha = if (button.isEnabled) 1f else DISABLED_ALPHA }
    }

    /**
     * Builds a compact rounded action button that has no minimum size and runs the action on
     * click.
     */
    private fun operationButton(
        context: Context,
        textRes: Int,
        action: () -> Unit,
    ): Button = Button(context).apply {
        text = context.getString(textRes)
        setXmTextSize(R.dimen.xm13)
        setTextColor(TEXT_PRIMARY)
        minWidth = 0
        minHeight = 0
        setPadding(dimenPixelSize(R.dimen.xm6), 0, dimenPixelSize(R.dimen.xm6), 0)
        background = roundedBackground(OPERATION_SURFACE, dimenPixelSize(R.dimen.xm8).toFloat())
        setOnClickListener { action() }
    }

    private fun showNameInput(
        titleRes: Int,
        initialText: String,
        action: (String) -> Unit,
    ) {
        // selectAll makes the first keystroke replace the prefilled name. An empty field reaches
        // the action as an empty string.
        val input = EditText(requireContext()).apply {
            setText(initialText)
            isSingleLine = true
            selectAll()
        }
        AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setView(input)
            .setNegativeButton(R.string.ms_file_manager_cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> action(input.text?.toString().orEmpty()) }
            .show()
    }

    /**
     * Runs each effect once as it arrives. ShowMessage and OperationCompleted only show a toast.
     * The two conflict effects ask first and resend only on confirmation. The three result effects
     * report and then dismiss.
     */
    internal fun handleEffect(effect: MSFileManagerUiEffect) {
        when (effect) {
            is MSFileManagerUiEffect.ShowMessage -> {
                Toast.makeText(requireContext(), errorMessage(effect.error.code), Toast.LENGTH_SHORT).show()
            }
            is MSFileManagerUiEffect.ReturnSelection -> {
                // The result is delivered before dismiss(), because dismissing does not go through
                // onCancel and would otherwise report nothing.
                deliverResult(MSFileManagerResult.Selected(effect.files))
                dismiss()
            }
            is MSFileManagerUiEffect.ReturnSaved -> {
                deliverResult(MSFileManagerResult.Saved(effect.file))
                dismiss()
            }
            is MSFileManagerUiEffect.ShowConflictDialog -> {
                // Confirming retries the save with the effect's own file name and REPLACE,
                // whatever policy the request carried. Cancel simply closes the prompt.
                AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.ms_file_manager_replace_confirm, effect.fileName))
                    .setNegativeButton(R.string.ms_file_manager_cancel, null)
                    .setPositiveButton(R.string.ms_file_manager_replace) { _, _ ->
                        viewModel.dispatch(
                            MSFileManagerUiIntent.SaveFile(
                                effect.fileName,
                                MSConflictPolicy.REPLACE,
                            ),
                        )
                    }
                    .show()
            }
            is MSFileManagerUiEffect.ShowOperationConflict -> {
                // Confirming resends the exact command carried by the effect as RetryOperation.
                AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.ms_file_manager_replace_confirm, effect.fileName))
                    .setNegativeButton(R.string.ms_file_manager_cancel, null)
                    .setPositiveButton(R.string.ms_file_manager_replace) { _, _ ->
                        viewModel.dispatch(
                            MSFileManagerUiIntent.RetryOperation(effect.command),
                        )
                    }
                    .show()
            }
            MSFileManagerUiEffect.OperationCompleted -> {
                Toast.makeText(
                    requireContext(),
                    R.string.ms_file_manager_operation_completed,
                    Toast.LENGTH_SHORT,
                ).show()
            }
            MSFileManagerUiEffect.CloseDialog -> {
                deliverResult(MSFileManagerResult.Canceled)
                dismiss()
            }
        }
    }

    private fun errorMessage(code: MSFileManagerErrorCode): String =
        getString(
            when (code) {
                MSFileManagerErrorCode.PERMISSION_DENIED -> R.string.ms_file_manager_permission_denied
                MSFileManagerErrorCode.TYPE_NOT_ALLOWED -> R.string.ms_file_manager_type_not_allowed
                MSFileManagerErrorCode.SELECTION_COUNT_INVALID -> R.string.ms_file_manager_select_file
                MSFileManagerErrorCode.STORAGE_UNMOUNTED -> R.string.ms_file_manager_storage_removed
                MSFileManagerErrorCode.INVALID_FILE_NAME -> R.string.ms_file_manager_invalid_file_name
                MSFileManagerErrorCode.INSUFFICIENT_SPACE -> R.string.ms_file_manager_insufficient_space
                MSFileManagerErrorCode.WRITE_FAILED -> R.string.ms_file_manager_write_failed
                MSFileManagerErrorCode.FILE_ALREADY_EXISTS -> R.string.ms_file_manager_file_exists
                MSFileManagerErrorCode.TARGET_INSIDE_SOURCE,
                MSFileManagerErrorCode.SOURCE_EQUALS_TARGET,
                -> R.string.ms_file_manager_invalid_target
                MSFileManagerErrorCode.PARTIAL_SUCCESS -> R.string.ms_file_manager_partial_success
                else -> R.string.ms_file_manager_operation_failed
            },
        )

    private fun deliverResult(result: MSFileManagerResult) {
        // Only the first call of the fragment's life reports. Later calls, such as a cancel after
        // ReturnSaved, are ignored.
        if (resultDelivered) return
        resultDelivered = true
        resultCallback?.invoke(result)
        resultCallback = null
    }

    /**
     * Builds a filled rounded rectangle. When strokeColor is given, it adds a 1-dimension border,
     * which only the file name field uses.
     */
    private fun roundedBackground(
        color: Int,
        radius: Float,
        strokeColor: Int? = null,
    ): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = radius
            if (strokeColor != null) {
                setStroke(dimenPixelSize(R.dimen.xm1), strokeColor)
            }
        }

    private fun dimenPixelSize(resourceId: Int): Int = resources.getDimensionPixelSize(resourceId)

    private fun TextView.setXmTextSize(resourceId: Int) {
        // getDimension already returns pixels scaled for the display, so the size is set in pixel
        // units to avoid scaling the value twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(resourceId))
    }

    /**
     * Holds the last submitted entries and selected ids and builds each row in code. View type 1
     * is a grid tile and 0 is a list row.
     */
    private class EntryAdapter(
        private val onClick: (MSFileEntry) -> Unit,
        private val onLongClick: (MSFileEntry) -> Boolean,
    ) : RecyclerView.Adapter<EntryAdapter.Holder>() {
        fun setGridMode(enabled: Boolean) {
            // When the mode changes, a full refresh makes every row rebind through getItemViewType
            // and get re-created in the new layout.
            if (gridMode == enabled) return
            gridMode = enabled
            notifyDataSetChanged()
        }

        private var gridMode = false
        private var entries: List<MSFileEntry> = emptyList()
        private var selectedIds: Set<String> = emptySet()

        /**
         * Replaces the whole list and selection and redraws everything. No item-level diffing is
         * done.
         */
        fun submit(entries: List<MSFileEntry>, selectedIds: Set<String>) {
            this.entries = entries
            this.selectedIds = selectedIds
            notifyDataSetChanged()
        }

        /**
         * Every position gets the same type, so switching modes changes the type for the whole
         * list at once.
         */
        override fun getItemViewType(position: Int): Int = if (gridMode) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val context = parent.context
            // Creates the date and size views in both modes, but attaches them only in list mode.
            // In grid mode they are bound but never shown.
            val root = LinearLayout(context).apply {
                orientation = if (viewType == 1) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(
                    0,
                    dimenPixelSize(context, R.dimen.xm6),
                    dimenPixelSize(context, R.dimen.xm8),
                    dimenPixelSize(context, R.dimen.xm6),
                )
                isClickable = true
                isFocusable = true
            }
            val icon = ImageView(context).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            // Long names are cut in the middle with an ellipsis, keeping both the start and the
            // extension visible.
            val name = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.xm16))
                setTextColor(TEXT_PRIMARY)
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.MIDDLE
                gravity = if (viewType == 1) Gravity.CENTER else Gravity.CENTER_VERTICAL
            }
            val date = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.xm16))
                setTextColor(TEXT_SECONDARY)
                isSingleLine = true
                gravity = Gravity.CENTER_VERTICAL
            }
            val size = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.xm16))
                setTextColor(TEXT_SECONDARY)
                isSingleLine = true
                gravity = Gravity.CENTER_VERTICAL
            }
            // A grid tile stacks a 72-dimension icon above a centered name.
            if (viewType == 1) {
                root.gravity = Gravity.CENTER
                icon.scaleType = ImageView.ScaleType.FIT_CENTER
                root.addView(
                    icon,
                    LinearLayout.LayoutParams(
                        dimenPixelSize(context, R.dimen.xm72),
                        dimenPixelSize(context, R.dimen.xm72),
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = dimenPixelSize(context, R.dimen.xm12)
                    },
                )
                root.addView(name, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimenPixelSize(context, R.dimen.xm28)))
            } else {
                // A list row uses three weighted columns, 5.5 for icon plus name, 2.3 for date and
                // 1.5 for size, matching the header row.
                root.addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(icon, LinearLayout.LayoutParams(dimenPixelSize(context, R.dimen.xm36), dimenPixelSize(context, R.dimen.xm36)).apply { marginEnd = dimenPixelSize(context, R.dimen.xm14) })
                        addView(
                            name.apply { setPadding(0, 0, dimenPixelSize(context, R.dimen.xm24), 0) },
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                            ),
                        )
                    },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5.5f),
                )
                root.addView(date, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.3f))
                root.addView(size, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f))
            }
            return Holder(root, icon, name, date, size)
        }

        override fun getItemCount(): Int = entries.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = entries[position]
            val reference = entry.reference
            holder.name.text = reference.displayName
            // A missing date or size leaves that cell empty.
            holder.date.text = reference.lastModified?.let(::formatDate).orEmpty()
            holder.size.text = reference.size?.let(::formatSize).orEmpty()
            // The preview is requested at the icon box size for the current mode: the 72 dimension
            // in grid and 36 in list.
            val previewSize = dimenPixelSize(
                holder.itemView.context,
                if (gridMode) R.dimen.xm72 else R.dimen.xm36,
            )
            MSFileThumbnailLoader.load(reference, holder.icon, previewSize, previewSize)
            holder.itemView.apply {
                // The selection highlight is recomputed on every bind from the latest selectedIds,
                // matched by stableId.
                background = roundedBackground(
                    context,
                    if (reference.stableId in selectedIds) SELECTED_SURFACE else Color.TRANSPARENT,
                    R.dimen.xm8,
                )
                // Listeners are reset on every bind, so a recycled row always reports its current
                // entry.
                setOnClickListener { onClick(entry) }
                setOnLongClickListener { onLongClick(entry) }
            }
            // Grid tiles are 124 dimension tall with 4-dimension margins on all sides. List rows
            // are 64 dimension tall with no margins.
            holder.itemView.layoutParams = if (gridMode) {
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    dimenPixelSize(holder.itemView.context, R.dimen.xm124),
                ).apply {
                    setMargins(
                        dimenPixelSize(holder.itemView.context, R.dimen.xm4),
                        dimenPixelSize(holder.itemView.context, R.dimen.xm4),
                        dimenPixelSize(holder.itemView.context, R.dimen.xm4),
                        dimenPixelSize(holder.itemView.context, R.dimen.xm4),
                    )
                }
            } else {
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    dimenPixelSize(holder.itemView.context, R.dimen.xm64),
                )
            }
        }

        override fun onViewRecycled(holder: Holder) {
            // The icon is passed to the thumbnail loader's clear before the holder is reused for
            // another entry.
            MSFileThumbnailLoader.clear(holder.icon)
            super.onViewRecycled(holder)
        }

        private companion object {
            /**
             * Context-based copies of the fragment helpers, since this nested class has no access
             * to the fragment's resources.
             */
            fun dimenPixelSize(context: Context, resourceId: Int): Int =
                context.resources.getDimensionPixelSize(resourceId)

            fun roundedBackground(context: Context, color: Int, radiusRes: Int): GradientDrawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(color)
                    cornerRadius = context.resources.getDimension(radiusRes)
                }

            fun formatDate(timestamp: Long): String =
                SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(timestamp))

            fun formatSize(bytes: Long): String {
                // Sizes use powers of 1024 with one decimal. For example, 1536 gives 1.5KB, 2048
                // gives 2.0KB (trimmed to 2KB below), and 500 gives "500 B", the only unit written
                // with a space.
                val value = when {
                    bytes >= 1024L * 1024L * 1024L -> "%.1fGB".format(bytes / (1024.0 * 1024.0 * 1024.0))
                    bytes >= 1024L * 1024L -> "%.1fMB".format(bytes / (1024.0 * 1024.0))
                    bytes >= 1024L -> "%.1fKB".format(bytes / 1024.0)
                    else -> "$bytes B"
                }
                // A trailing ".0" (or ",0" in comma-decimal locales) is removed, so 1048576 bytes
                // gives "1MB" instead of "1.0MB".
                return value.replace(".0", "").replace(",0", "")
            }
        }

        /**
         * Keeps direct references to the row's views so binding needs no lookups. The date and
         * size views are detached in grid mode.
         */
        class Holder(
            view: View,
            val icon: ImageView,
            val name: TextView,
            val date: TextView,
            val size: TextView,
        ) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Alpha for disabled controls. The up button uses its own 0.45 instead.
         */
        private const val DISABLED_ALPHA = 0.42f
        /**
         * Number of columns the GridLayoutManager uses in grid mode.
         */
        private const val GRID_COLUMN_COUNT = 5
        /**
         * Public so callers can use it as the fragment tag when showing the dialog.
         */
        const val TAG = "MSFileManagerDialog"
        private val SURFACE = Color.WHITE
        private val SIDEBAR_SURFACE = Color.rgb(246, 248, 252)
        private val INPUT_SURFACE = Color.rgb(255, 255, 255)
        private val SELECTED_SURFACE = Color.rgb(224, 238, 249)
        private val OPERATION_SURFACE = Color.rgb(238, 241, 243)
        private val DIVIDER = Color.rgb(220, 225, 229)
        private val TEXT_PRIMARY = Color.rgb(45, 49, 54)
        private val TEXT_SECONDARY = Color.rgb(105, 112, 119)
        private val PRIMARY = Color.rgb(52, 140, 184)

        /**
         * Creates the dialog for [request]; [callback] receives the result.
         */
        fun create(
            context: Context,
            request: MSFileManagerRequest,
            callback: (MSFileManagerResult) -> Unit,
        ): MSFileManagerDialogFragment {
            // Fields are set directly on the new instance and are not put in arguments, so they
            // live only as long as this object. A system-recreated fragment ends up on the
            // initializationFailed path.
            return MSFileManagerDialogFragment().apply {
                this.request = request
                // The component is built from the caller's context at creation time, before the
                // fragment is attached.
                component = MSFileManagerAndroidComponent(context)
                this.resultCallback = callback
            }
        }

        /**
         * Dim strength behind the dialog window, set in onStart.
         */
        private const val DIALOG_DIM_AMOUNT = 0.38f
        /**
         * Share of screen width and height that caps the dialog size in onStart.
         */
        private const val DIALOG_SCREEN_MARGIN_RATIO = 0.9f
    }
}
