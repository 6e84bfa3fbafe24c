// Stand-in for the unserved androidx.databinding runtime, written from its callers.
package androidx.databinding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Lets generated bindings observe Kotlin flows the way they observe LiveData. */
object ViewDataBindingKtx {
    /** Watches the flow for this local field while the lifecycle owner is started. */
    @JvmStatic
    fun updateStateFlowRegistration(viewDataBinding: ViewDataBinding, localFieldId: Int, observable: Flow<*>?): Boolean =
        viewDataBinding.updateRegistration(localFieldId, observable) { binding, id -> FlowListener(binding, id) }

    private class FlowListener(binding: ViewDataBinding, localFieldId: Int) :
        ViewDataBinding.FieldListener(binding, localFieldId) {
        private var job: Job? = null

        override fun startWatching(owner: LifecycleOwner?) {
            val flow = mTarget as Flow<*>
            // Without an owner the flow is not collected; setLifecycleOwner starts it.
            if (owner == null) return
            job = owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { onValueChanged(0) }
                }
            }
        }

        override fun stopWatching() {
            job?.cancel()
            job = null
        }
    }
}
