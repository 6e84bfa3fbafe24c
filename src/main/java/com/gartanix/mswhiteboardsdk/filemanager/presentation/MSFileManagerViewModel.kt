/*
 * Runs the state and navigation logic behind a file manager screen: it turns each UI intent from
 * dispatch into a state change, a coroutine launched in viewModelScope, or a one-shot effect sent
 * on a buffered channel. All screen state lives in one MutableStateFlow that is replaced with
 * copies. Content loads (directory listings, category scans, searches) share one contentJob and a
 * rising request counter, so only the newest load may write results. File operations and saves run
 * on a separate operationJob. The storage ids they touch are recorded so that a volume-monitoring
 * collector can cancel them when a volume disappears.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSRecentLocationPort
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSExecuteFileOperationUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSListStorageLocationsUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSObserveStorageLocationsUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSOpenDirectoryRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSOpenDirectoryUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSResolveFileReferenceUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSafeWriteFileUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSearchFilesRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSearchFilesUseCase
import com.gartanix.mswhiteboardsdk.filemanager.application.usecase.MSSelectFileUseCase
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategoryFilterFactory
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The four required use cases cover locations, listing, searching and selection. Each nullable
 * dependency turns a feature off when absent: without a storage observer no volume monitoring
 * starts, without safeWriteFile a save reports WRITE_FAILED, without executeFileOperation
 * operation intents do nothing, and without resolveFileReference remembered and refreshed
 * directories are not checked.
 */
class MSFileManagerViewModel(
    internal val request: MSFileManagerRequest,
    private val listLocations: MSListStorageLocationsUseCase,
    private val openDirectory: MSOpenDirectoryUseCase,
    private val searchFiles: MSSearchFilesUseCase,
    private val selectFile: MSSelectFileUseCase,
    private val observeStorageLocations: MSObserveStorageLocationsUseCase? = null,
    private val safeWriteFile: MSSafeWriteFileUseCase? = null,
    private val executeFileOperation: MSExecuteFileOperationUseCase? = null,
    private val resolveFileReference: MSResolveFileReferenceUseCase? = null,
    internal val recentLocations: MSRecentLocationPort? = null,
) : ViewModel() {
    /**
     * Separate keys let open and save modes each remember their own last directory.
     */
    private companion object {
        internal const val RECENT_OPEN_DIRECTORY_KEY = "recent_open_directory"
        internal const val RECENT_SAVE_DIRECTORY_KEY = "recent_save_directory"
    }

    /**
     * The initial mode and category come from the request. Every later change replaces the whole
     * value through copy, so collectors of state always see a complete snapshot.
     */
    internal val mutableState = MutableStateFlow(
        MSFileManagerUiState(
            mode = request.mode,
            category = request.initialCategory,
        ),
    )
    /**
     * Holds the single running content load. Each new load cancels the previous job before it
     * starts.
     */
    internal var contentJob: Job? = null
    /**
     * Each content load takes a new value of this counter and ignores results once the counter has
     * moved on. Cancellation alone is not enough, because a collector may already be handling an
     * emission.
     */
    internal var activeRequestId = 0L

    val state: StateFlow<MSFileManagerUiState> = mutableState.asStateFlow()

    /**
     * Effects are sent with trySend, which never suspends; if the buffer is full, the effect is
     * dropped rather than blocking the caller.
     */
    internal val effectChannel = Channel<MSFileManagerUiEffect>(Channel.BUFFERED)
    val effects: Flow<MSFileManagerUiEffect> = effectChannel.receiveAsFlow()

    private var operationJob: Job? = null
    private var volumeJob: Job? = null
    /**
     * Storage location ids touched by the running operation or save. The volume collector compares
     * them with the live location list.
     */
    internal var activeOperationStorageIds = emptySet<String>()
    /**
     * Cleared while the host is backgrounded, so that post-operation reloads are skipped until
     * refreshAfterForeground runs.
     */
    private var isHostForeground = true

    fun dispatch(intent: MSFileManagerUiIntent) {
        // While an operation runs, only cancelling it and backgrounding or foregrounding the host
        // are handled.
        if (mutableState.value.activeOperation != null &&
            intent != MSFileManagerUiIntent.CancelOperation &&
            intent != MSFileManagerUiIntent.HostBackgrounded &&
            intent != MSFileManagerUiIntent.HostForegrounded
        ) {
            // Other intents, including RetryOperation, are silently dropped rather than queued.
            return
        }
        when (intent) {
            MSFileManagerUiIntent.Load -> {
                // Volume monitoring is idempotent, so repeated Load intents do not start a second
                // collector.
                startVolumeMonitoring()
                contentJob?.cancel()
                contentJob = viewModelScope.launch {
                    mutableState.value = mutableState.value.copy(
                        contentState = MSFileManagerContentState.LOADING_LOCATIONS,
                        error = null,
                    )
                    when (val result = listLocations()) {
                        is MSFileManagerOutcome.Success -> {
                            mutableState.value = mutableState.value.copy(locations = result.value)
                            // The first listed location is only the fallback; openInitialLocation
                            // may pick a remembered directory instead.
                            val initialLocation = result.value.firstOrNull()
                            if (initialLocation == null) {
                                mutableState.value = mutableState.value.copy(
                                    contentState = MSFileManagerContentState.EMPTY,
                                    entries = emptyList(),
                                )
                            } else {
                                openInitialLocation(result.value, initialLocation)
                            }
                        }
                        is MSFileManagerOutcome.Failure -> showFailure(result)
                    }
                }
            }
            // Backgrounding cancels content loading but leaves operationJob and the volume
            // collector running.
            MSFileManagerUiIntent.HostBackgrounded -> stopNonEssentialScanning()
            MSFileManagerUiIntent.HostForegrounded -> refreshAfterForeground()
            is MSFileManagerUiIntent.SelectLocation -> showLocationRoot(intent.location.root)
            is MSFileManagerUiIntent.ActivateEntry -> activate(intent.entry)
            is MSFileManagerUiIntent.ToggleEntrySelection -> toggleSelection(intent.entry)
            MSFileManagerUiIntent.NavigateUp -> navigateUp()
            is MSFileManagerUiIntent.NavigateToBreadcrumb -> navigateToBreadcrumb(intent.index)
            is MSFileManagerUiIntent.ChangeCategory -> {
                // A category change is ignored when the category is not displayed or is already
                // current. This avoids reloading the same view.
                if (intent.category in request.displayedCategories &&
                    mutableState.value.category != intent.category
                ) {
                    mutableState.value = mutableState.value.copy(
                        category = intent.category,
                        selectedIds = emptySet(),
                        searchQuery = "",
                    )
                    // The new category reloads from the root of the current location, or from the
                    // first location if the current one is gone.
                    currentStorageRoot()?.let(::showLocationRoot)
                }
            }
            is MSFileManagerUiIntent.ChangeSort -> {
                mutableState.value = mutableState.value.copy(sortPolicy = intent.sortPolicy)
                // The sort policy is stored first, because reloadContent and every load it starts
                // read the policy from state.
                reloadContent()
            }
            is MSFileManagerUiIntent.Search -> search(intent.query)
            is MSFileManagerUiIntent.SaveFile -> saveFile(intent.fileName, intent.conflictPolicy)
            is MSFileManagerUiIntent.CreateFolder -> {
                // A folder can only be created once a directory is shown.
                val directory = mutableState.value.currentDirectory ?: return
                executeOperation(MSFileOperationCommand.CreateFolder(directory, intent.name))
            }
            is MSFileManagerUiIntent.RenameSelection -> {
                // Rename needs exactly one selected entry; with zero or several selected, the
                // intent does nothing.
                val target = mutableState.value.selectedEntries.singleOrNull() ?: return
                executeOperation(MSFileOperationCommand.Rename(target, intent.newName))
            }
            MSFileManagerUiIntent.DeleteSelection -> {
                val targets = mutableState.value.selectedEntries
                if (targets.isNotEmpty()) {
                    executeOperation(MSFileOperationCommand.Delete(targets))
                }
            }
            // Copy and move both start by remembering the sources. The destination is chosen later
            // by navigating and sending ConfirmTransfer.
            MSFileManagerUiIntent.BeginCopy -> beginTransfer(isMove = false)
            MSFileManagerUiIntent.BeginMove -> beginTransfer(isMove = true)
            MSFileManagerUiIntent.ConfirmTransfer -> confirmTransfer()
            MSFileManagerUiIntent.CancelTransfer -> {
                mutableState.value = mutableState.value.copy(pendingTransfer = null)
            }
            MSFileManagerUiIntent.CancelOperation -> cancelOperation()
            is MSFileManagerUiIntent.RetryOperation -> executeOperation(intent.command)
            MSFileManagerUiIntent.ConfirmSelection -> confirmSelection()
            // Closing is gated by canDismiss in dismiss.
            MSFileManagerUiIntent.DismissRequested -> dismiss()
        }
    }

    /**
     * An explicit initialLocation in the request takes priority over the remembered one. The
     * remembered locator is read from the key that matches the current mode.
     */
    private suspend fun openInitialLocation(
        locations: List<MSStorageLocation>,
        fallback: MSStorageLocation,
    ) {
        val key = recentLocationKey()
        val recent = request.initialLocation ?: recentLocations?.load(key)
        if (recent == null) {
            showLocationRoot(fallback.root)
            return
        }

        // A remembered locator equal to a location's root opens that root directly, without a
        // resolver call.
        val sameLocation = locations.firstOrNull { it.root.locator == recent }
        if (sameLocation != null) {
            showLocationRoot(sameLocation.root)
            return
        }

        // With no resolver, resolved is null, so the code falls through to clearing the remembered
        // key and showing the fallback.
        val resolved = resolveFileReference?.invoke(recent)
        if (resolved is MSFileManagerOutcome.Success &&
            resolved.value.isDirectory &&
            resolved.value.canRead
        ) {
            val location = locations.firstOrNull { it.id == resolved.value.storageLocationId }
            val root = location?.root
            if (root != null) {
                // Only the root and the resolved directory go into the breadcrumbs, not the
                // folders between them. For a remembered root/Docs/Work, the breadcrumbs are
                // [root, Work], so NavigateUp goes straight to root.
                val breadcrumbs = if (root.stableId == resolved.value.stableId) {
                    listOf(root)
                } else {
                    listOf(root, resolved.value)
                }
                // In a category view other than ALL, a directory path has no meaning, so only the
                // root of the matching location is shown.
                if (mutableState.value.category == MSFileCategory.ALL) {
                    open(resolved.value, breadcrumbs)
                } else {
                    showLocationRoot(root)
                }
                return
            }
        }

        // The remembered directory is no longer usable.
        recentLocations?.clear(key)
        // Reached when the remembered directory cannot be resolved, is not a readable directory,
        // or belongs to no listed location.
        showLocationRoot(fallback.root)
    }

    private fun startVolumeMonitoring() {
        // A non-null volumeJob means the collector is already running; it lives as long as
        // viewModelScope.
        if (volumeJob != null) return
        val observer = observeStorageLocations ?: return
        volumeJob = viewModelScope.launch {
            // Failure outcomes from the observer are skipped, so the last known location list
            // stays in state.
            observer().collect { outcome ->
                val locations = (outcome as? MSFileManagerOutcome.Success)?.value ?: return@collect
                mutableState.value = mutableState.value.copy(locations = locations)
                // An operation touching a removed volume cannot finish safely.
                if (activeOperationStorageIds.any { id -> locations.none { it.id == id } }) {
                    // The cancel runs before the current directory is checked, so an operation on
                    // a removed volume stops even when the shown directory is elsewhere.
                    cancelOperationForUnmount()
                }

                val currentDirectory = mutableState.value.currentDirectory ?: return@collect
                // When the shown directory's location is no longer listed, the view falls back to
                // another location with a STORAGE_UNMOUNTED message.
                if (locations.none { location -> location.id == currentDirectory.storageLocationId }) {
                    recoverFromUnavailableDirectory(
                        locations = locations,
                        errorCode = MSFileManagerErrorCode.STORAGE_UNMOUNTED,
                    )
                }
            }
        }
    }

    /**
     * Bumping the counter makes any collector still finishing ignore its results. Setting
     * contentJob to null is what lets refreshAfterForeground tell that the initial load was cut
     * short.
     */
    private fun stopNonEssentialScanning() {
        isHostForeground = false
        contentJob?.cancel()
        contentJob = null
        activeRequestId += 1
    }

    /**
     * If the operation job was launched but has not yet set activeOperation in state, no request
     * id exists to cancel through the use case. In that case the job is cancelled and the state
     * reset directly. Otherwise cancellation goes through the use case.
     */
    internal fun cancelOperationForUnmount() {
        if (mutableState.value.activeOperation == null) {
            operationJob?.cancel()
            finishOperation()
        } else {
            cancelOperation()
        }
    }

    /**
     * On return to the foreground, the locations are listed again and the current directory is
     * checked, because volumes or folders may have changed while in the background.
     */
    private fun refreshAfterForeground() {
        isHostForeground = true
        val directory = mutableState.value.currentDirectory ?: run {
            // The initial load was cancelled in the background before any directory was shown.
            if (contentJob == null && mutableState.value.contentState == MSFileManagerContentState.LOADING_LOCATIONS) {
                // Restarts the whole initial load, which would otherwise stay stuck in
                // LOADING_LOCATIONS.
                dispatch(MSFileManagerUiIntent.Load)
            }
            return
        }
        contentJob?.cancel()
        contentJob = viewModelScope.launch {
            val liveLocations = when (val locationsResult = listLocations()) {
                is MSFileManagerOutcome.Failure -> {
                    showFailure(locationsResult)
                    return@launch
                }
                is MSFileManagerOutcome.Success -> {
                    mutableState.value = mutableState.value.copy(
                        locations = locationsResult.value,
                    )
                    locationsResult.value
                }
            }
            // The current directory's location vanished while backgrounded, so the view falls back
            // as the volume collector would.
            if (liveLocations.none { it.id == directory.storageLocationId }) {
                recoverFromUnavailableDirectory(
                    locations = liveLocations,
                    errorCode = MSFileManagerErrorCode.STORAGE_UNMOUNTED,
                )
                return@launch
            }

            val resolver = resolveFileReference
            if (resolver == null) {
                // Without a resolver, the directory is reopened from its stored reference without
                // checking whether it still exists.
                if (mutableState.value.category == MSFileCategory.ALL) {
                    open(directory, mutableState.value.breadcrumbs)
                } else {
                    currentStorageRoot()?.let(::showLocationRoot)
                }
                return@launch
            }

            when (val resolved = resolver(directory.locator)) {
                is MSFileManagerOutcome.Success -> {
                    if (resolved.value.isDirectory && resolved.value.canRead) {
                        if (mutableState.value.category == MSFileCategory.ALL) {
                            // Only the last breadcrumb is replaced with the freshly resolved
                            // reference; earlier breadcrumbs keep their stored references.
                            val refreshed = mutableState.value.breadcrumbs.toMutableList().apply {
                                if (isNotEmpty()) {
                                    set(lastIndex, resolved.value)
                                }
                            }
                            open(
                                directory = resolved.value,
                                breadcrumbs = refreshed.ifEmpty { listOf(resolved.value) },
                            )
                        } else {
                            currentStorageRoot()?.let(::showLocationRoot)
                        }
                    } else {
                        // A directory that resolves but is no longer a readable directory is
                        // treated the same as one that is not found.
                        recoverFromUnavailableDirectory(
                            locations = liveLocations,
                            errorCode = MSFileManagerErrorCode.NOT_FOUND,
                        )
                    }
                }
                is MSFileManagerOutcome.Failure -> recoverFromUnavailableDirectory(
                    locations = liveLocations,
                    errorCode = MSFileManagerErrorCode.NOT_FOUND,
                )
            }
        }
    }

    /**
     * Sends the error as a message and then shows the root of a still-listed location. It prefers
     * the location the current directory was on, then the first listed one.
     */
    private fun recoverFromUnavailableDirectory(
        locations: List<MSStorageLocation>,
        errorCode: MSFileManagerErrorCode,
    ) {
        val error = MSFileManagerError(errorCode)
        effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(error))
        // The current directory is read before showLocationRoot replaces it, so the preferred
        // location is the one the lost directory was on.
        val fallback = locations.firstOrNull { it.id == mutableState.value.currentDirectory?.storageLocationId }
            ?: locations.firstOrNull()
        // With no location left, the screen is cleared to EMPTY. The error stays in state, and
        // currentDirectory becomes null, so later directory-based intents do nothing.
        if (fallback == null) {
            mutableState.value = mutableState.value.copy(
                contentState = MSFileManagerContentState.EMPTY,
                entries = emptyList(),
                selectedIds = emptySet(),
                currentDirectory = null,
                breadcrumbs = emptyList(),
                error = error,
            )
            return
        }
        showLocationRoot(fallback.root)
    }

    private fun activate(entry: MSFileEntry) {
        if (entry.reference.isDirectory) {
            // Opening a subdirectory appends it to the breadcrumbs. For [root, a] and entry b, the
            // trail becomes [root, a, b].
            open(entry.reference, mutableState.value.breadcrumbs + entry.reference)
        } else {
            // In open mode with a limit of one, tapping a file selects it and confirms right away.
            // In every other case, tapping toggles the selection.
            val singleFileOpen = request.mode == MSFileManagerMode.OPEN_FILE && request.selectionLimit.maxCount == 1
            if (singleFileOpen) {
                mutableState.value = mutableState.value.copy(selectedIds = setOf(entry.reference.stableId))
                confirmSelection()
            } else {
                toggleSelection(entry)
            }
        }
    }

    /**
     * Tapping a selected entry removes it. With a limit of one, a new entry replaces the
     * selection; otherwise it is appended and the set is cut to the limit.
     */
    private fun toggleSelection(entry: MSFileEntry) {
        val current = mutableState.value
        val id = entry.reference.stableId
        val selected = when {
            id in current.selectedIds -> current.selectedIds - id
            request.selectionLimit.maxCount == 1 -> setOf(id)
            else -> (current.selectedIds + id).take(request.selectionLimit.maxCount).toSet()
        }
        mutableState.value = current.copy(selectedIds = selected)
    }

    private fun beginTransfer(isMove: Boolean) {
        val sources = mutableState.value.selectedEntries
        if (sources.isEmpty()) return
        // Selection is cleared so that the user can navigate to the destination without carrying
        // the source selection along.
        mutableState.value = mutableState.value.copy(
            pendingTransfer = MSPendingFileTransfer(sources, isMove),
            selectedIds = emptySet(),
        )
    }

    private fun confirmTransfer() {
        val pending = mutableState.value.pendingTransfer ?: return
        // The destination is whatever directory is current when the transfer is confirmed; with
        // none shown, the confirmation does nothing.
        val destination = mutableState.value.currentDirectory ?: return
        val command = if (pending.isMove) {
            MSFileOperationCommand.Move(pending.sources, destination)
        } else {
            MSFileOperationCommand.Copy(pending.sources, destination)
        }
        executeOperation(command)
    }

    /**
     * Only asks the use case to cancel by request id. Nothing is cleared here; clearing state is
     * left to the operation's own completion path.
     */
    private fun cancelOperation() {
        val operation = mutableState.value.activeOperation ?: return
        val operationId = operation.requestId
        val useCase = executeFileOperation ?: return
        viewModelScope.launch {
            useCase.cancel(operationId)
        }
    }

    private fun executeOperation(command: MSFileOperationCommand) {
        // Operations are silently ignored when the request disallows them or no operation use case
        // was supplied.
        if (!request.allowFileOperations) return
        val useCase = executeFileOperation ?: return
        // A new operation replaces any running one. The affected storage ids are recorded before
        // launch so that the volume collector can see them at once.
        operationJob?.cancel()
        val affectedStorageIds = command.storageLocationIds()
        activeOperationStorageIds = affectedStorageIds
        operationJob = viewModelScope.launch {
            executeOperation(useCase, command, this@MSFileManagerViewModel)
        }
    }

    /**
     * Collects every storage location an operation reads from or writes to. Copy and move include
     * the destination: copying two files from A into a folder on B gives {A, B}.
     */
    private fun MSFileOperationCommand.storageLocationIds(): Set<String> {
        return when (this) {
            is MSFileOperationCommand.CreateFolder -> setOf(parent.storageLocationId)
            is MSFileOperationCommand.Rename -> setOf(target.storageLocationId)
            is MSFileOperationCommand.Delete -> targets.mapTo(mutableSetOf()) { reference ->
                reference.storageLocationId
            }
            is MSFileOperationCommand.Copy -> (sources + destination).mapTo(mutableSetOf()) { reference ->
                reference.storageLocationId
            }
            is MSFileOperationCommand.Move -> (sources + destination).mapTo(mutableSetOf()) { reference ->
                reference.storageLocationId
            }
        }
    }

    /**
     * Resets operation state and re-enables dismissal. A pending transfer is kept unless
     * clearTransfer is true, so a failed copy or move can still be confirmed again.
     */
    internal fun finishOperation(clearTransfer: Boolean = false) {
        activeOperationStorageIds = emptySet()
        mutableState.value = mutableState.value.copy(
            selectedIds = emptySet(),
            activeOperation = null,
            pendingTransfer = if (clearTransfer) null else mutableState.value.pendingTransfer,
            canDismiss = true,
        )
    }

    /**
     * While backgrounded the reload is skipped; refreshAfterForeground reopens the directory on
     * return.
     */
    internal fun reloadCurrentDirectoryAfterOperation() {
        if (!isHostForeground) return
        reloadContent()
    }

    /**
     * Names the first source of a copy or move, for conflict reporting. Other commands, or an
     * empty source list, give an empty string.
     */
    internal fun conflictName(command: MSFileOperationCommand): String = when (command) {
        is MSFileOperationCommand.Copy -> command.sources.firstOrNull()?.displayName ?: ""
        is MSFileOperationCommand.Move -> command.sources.firstOrNull()?.displayName ?: ""
        else -> ""
    }

    /**
     * Only copy and move carry a conflict policy; other commands are returned unchanged.
     */
    internal fun MSFileOperationCommand.withConflictPolicy(policy: MSConflictPolicy): MSFileOperationCommand =
        when (this) {
            is MSFileOperationCommand.Copy -> copy(conflictPolicy = policy)
            is MSFileOperationCommand.Move -> copy(conflictPolicy = policy)
            else -> this
        }

    /**
     * Up-navigation only exists in the ALL category, where breadcrumbs form a path. From [root, a,
     * b], it opens a with [root, a]; at the root alone, nothing happens.
     */
    private fun navigateUp() {
        if (mutableState.value.category != MSFileCategory.ALL) return
        val breadcrumbs = mutableState.value.breadcrumbs
        if (breadcrumbs.size <= 1) return
        val parent = breadcrumbs[breadcrumbs.lastIndex - 1]
        open(parent, breadcrumbs.dropLast(1))
    }

    private fun navigateToBreadcrumb(index: Int) {
        if (mutableState.value.category != MSFileCategory.ALL) return
        val breadcrumbs = mutableState.value.breadcrumbs
        // Out-of-range indexes and the current (last) crumb are ignored. Index 0 of [root, a, b]
        // opens root with [root].
        if (index !in breadcrumbs.indices || index == breadcrumbs.lastIndex) return
        open(breadcrumbs[index], breadcrumbs.take(index + 1))
    }

    /**
     * Repeats whichever load produced the current view: a category scan, a directory listing, or a
     * search with the stored query.
     */
    private fun reloadContent() {
        val state = mutableState.value
        if (state.category != MSFileCategory.ALL) {
            currentStorageRoot()?.let(::loadGlobalCategory)
            return
        }
        val directory = state.currentDirectory ?: return
        if (state.searchQuery.isBlank()) {
            open(directory, state.breadcrumbs)
        } else {
            search(state.searchQuery)
        }
    }

    /**
     * Falls back to the first listed location when no directory is shown or its location is no
     * longer listed. It returns null only when no locations are known.
     */
    private fun currentStorageRoot(): MSFileReference? {
        val locationId = mutableState.value.currentDirectory?.storageLocationId
        return mutableState.value.locations.firstOrNull { it.id == locationId }?.root
            ?: mutableState.value.locations.firstOrNull()?.root
    }

    /**
     * In the ALL category this opens the root as a browsable directory; in any other category it
     * scans the whole location for matching files.
     */
    internal fun showLocationRoot(root: MSFileReference) {
        if (mutableState.value.category == MSFileCategory.ALL) {
            open(root, listOf(root))
        } else {
            loadGlobalCategory(root)
        }
    }

    /**
     * A category view is flat: the root is the only breadcrumb, the search query is reset, and the
     * scan uses an empty query with a filter that keeps files only.
     */
    private fun loadGlobalCategory(root: MSFileReference) {
        contentJob?.cancel()
        activeRequestId += 1
        val requestId = activeRequestId
        contentJob = viewModelScope.launch {
            mutableState.value = mutableState.value.copy(
                currentDirectory = root,
                breadcrumbs = listOf(root),
                contentState = MSFileManagerContentState.LOADING_DIRECTORY,
                entries = emptyList(),
                selectedIds = emptySet(),
                error = null,
                searchQuery = "",
            )
            searchFiles(
                MSSearchFilesRequest(
                    directory = root,
                    query = "",
                    filter = globalCategoryFilter(),
                    sortPolicy = mutableState.value.sortPolicy,
                ),
            ).collect { result ->
                // Results of a superseded request are dropped.
                if (requestId != activeRequestId) return@collect
                when (result) {
                    is MSFileManagerOutcome.Success -> {
                        updateEntries(result.value)
                    }
                    is MSFileManagerOutcome.Failure -> showFailure(result)
                }
            }
        }
    }

    /**
     * Sets the new directory and breadcrumbs and empties the entries before listing, so the UI
     * never shows the old children under the new path.
     */
    private fun open(
        directory: MSFileReference,
        breadcrumbs: List<MSFileReference>,
    ) {
        contentJob?.cancel()
        activeRequestId += 1
        val requestId = activeRequestId
        contentJob = viewModelScope.launch {
            mutableState.value = mutableState.value.copy(
                currentDirectory = directory,
                breadcrumbs = breadcrumbs,
                contentState = MSFileManagerContentState.LOADING_DIRECTORY,
                entries = emptyList(),
                selectedIds = emptySet(),
                error = null,
                searchQuery = "",
            )
            openDirectory(
                MSOpenDirectoryRequest(
                    directory = directory,
                    filter = visibleFilter(),
                    sortPolicy = mutableState.value.sortPolicy,
                ),
            ).collect { result ->
                if (requestId != activeRequestId) return@collect
                when (result) {
                    is MSFileManagerOutcome.Success -> {
                        updateEntries(result.value.children)
                        // Each successful emission saves this directory under the mode's key. The
                        // next Load can then reopen it through openInitialLocation.
                        recentLocationKey()?.let { key ->
                            recentLocations?.save(key, directory.locator)
                        }
                    }
                    is MSFileManagerOutcome.Failure -> showFailure(result)
                }
            }
        }
    }

    /**
     * The query is trimmed before it is stored. An empty trimmed query goes back to the plain
     * listing through reloadContent, because the stored query is now blank.
     */
    private fun search(query: String) {
        val trimmed = query.trim()
        mutableState.value = mutableState.value.copy(searchQuery = trimmed)
        if (trimmed.isEmpty()) {
            reloadContent()
            return
        }
        // Search is scoped to the current directory; with none shown, only the query is stored.
        val directory = mutableState.value.currentDirectory ?: return
        contentJob?.cancel()
        val requestId = ++activeRequestId
        contentJob = viewModelScope.launch {
            // Unlike open, existing entries stay in place while the search loads.
            mutableState.value = mutableState.value.copy(
                contentState = MSFileManagerContentState.LOADING_DIRECTORY,
                error = null,
            )
            searchFiles(
                MSSearchFilesRequest(
                    directory = directory,
                    query = trimmed,
                    filter = visibleFilter(),
                    sortPolicy = mutableState.value.sortPolicy,
                ),
            ).collect { result ->
                if (requestId != activeRequestId) return@collect
                when (result) {
                    is MSFileManagerOutcome.Success -> updateEntries(result.value)
                    is MSFileManagerOutcome.Failure -> showFailure(result)
                }
            }
        }
    }

    /**
     * The selected entries are checked by selectFile against the selectable filter and the
     * selection limit. A rejection becomes a message, and an accepted selection is returned to the
     * host as an effect.
     */
    private fun confirmSelection() {
        val selected = mutableState.value.selectedEntries
        when (
            val result = selectFile(
                selected,
                selectableFilter(),
                request.selectionLimit,
            )
        ) {
            is MSFileManagerOutcome.Failure -> {
                effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(result.error))
            }
            is MSFileManagerOutcome.Success -> {
                effectChannel.trySend(MSFileManagerUiEffect.ReturnSelection(result.value))
            }
        }
    }

    private fun saveFile(
        fileName: String,
        conflictPolicy: MSConflictPolicy,
    ) {
        val directory = mutableState.value.currentDirectory
        val writeContent = request.writeContent
        val saveUseCase = safeWriteFile
        // Any missing piece (directory, content to write, or save use case) is reported as a write
        // failure instead of being ignored.
        if (directory == null || writeContent == null || saveUseCase == null) {
            effectChannel.trySend(
                MSFileManagerUiEffect.ShowMessage(
                    MSFileManagerError(MSFileManagerErrorCode.WRITE_FAILED),
                ),
            )
            return
        }
        // A save shares operationJob with file operations, so starting a save cancels any running
        // operation, and the reverse is also true.
        operationJob?.cancel()
        activeOperationStorageIds = setOf(directory.storageLocationId)
        operationJob = viewModelScope.launch {
            saveFileCoroutine(saveUseCase, directory, fileName, this@MSFileManagerViewModel, writeContent, conflictPolicy)
        }
    }

    private fun dismiss() {
        if (mutableState.value.canDismiss) {
            effectChannel.trySend(MSFileManagerUiEffect.CloseDialog)
        }
    }

    /**
     * Directories always pass so that navigation stays possible; files must match both the active
     * category and the request's allowed categories.
     */
    private fun visibleFilter(): MSFileFilter {
        val category = MSFileCategoryFilterFactory.create(mutableState.value.category)
        val business = businessCategoryFilter()
        return MSFileFilter { entry ->
            entry.isDirectory || (category.accepts(entry) && business.accepts(entry))
        }
    }

    /**
     * Only files can be selected, and they must pass the request's own filter as well as the
     * category and allowed-category filters.
     */
    private fun selectableFilter(): MSFileFilter {
        val category = MSFileCategoryFilterFactory.create(mutableState.value.category)
        val business = businessCategoryFilter()
        return MSFileFilter { entry ->
            !entry.isDirectory && request.filter.accepts(entry) && category.accepts(entry) && business.accepts(entry)
        }
    }

    /**
     * Category scans list files only, since a flat result has no use for directories.
     */
    private fun globalCategoryFilter(): MSFileFilter {
        val category = MSFileCategoryFilterFactory.create(mutableState.value.category)
        val business = businessCategoryFilter()
        return MSFileFilter { entry ->
            !entry.isDirectory && category.accepts(entry) && business.accepts(entry)
        }
    }

    /**
     * With no allowed categories set, everything passes. Otherwise a file passes if any kept
     * category accepts it. If NotAllCategoryPredicate keeps none, any over an empty list is false
     * and every file is rejected.
     */
    private fun businessCategoryFilter(): MSFileFilter {
        val allowed = request.allowedCategories ?: return MSFileFilter { true }
        val filters = allowed.asSequence()
            .filter(NotAllCategoryPredicate)
            .map { MSFileCategoryFilterFactory.create(it) }
            .toList()
        return MSFileFilter { entry -> filters.any { it.accepts(entry) } }
    }

    /**
     * Save mode uses its own key; every other mode shares the open key.
     */
    internal fun recentLocationKey(): String = when (request.mode) {
        MSFileManagerMode.SAVE_FILE -> RECENT_SAVE_DIRECTORY_KEY
        else -> RECENT_OPEN_DIRECTORY_KEY
    }

    /**
     * The selection is cut to ids still present in the new entries. With {a, b} selected and new
     * entries [b, c], only b stays selected.
     */
    internal fun updateEntries(entries: List<MSFileEntry>) {
        val selected = mutableState.value.selectedIds.intersect(entries.mapTo(mutableSetOf()) { it.reference.stableId })
        mutableState.value = mutableState.value.copy(
            entries = entries,
            selectedIds = selected,
            contentState = if (entries.isEmpty()) MSFileManagerContentState.EMPTY else MSFileManagerContentState.CONTENT,
            error = null,
        )
    }

    /**
     * A failure is recorded in state and also sent as a message effect. The message still shows if
     * the UI ignores the error state.
     */
    internal fun showFailure(failure: MSFileManagerOutcome.Failure) {
        mutableState.value = mutableState.value.copy(
            entries = emptyList(),
            contentState = MSFileManagerContentState.ERROR,
            error = failure.error,
        )
        effectChannel.trySend(MSFileManagerUiEffect.ShowMessage(failure.error))
    }

}
