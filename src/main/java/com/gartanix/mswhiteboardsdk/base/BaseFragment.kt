package com.gartanix.mswhiteboardsdk.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.gartanix.basefoundation.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * Fragment counterpart of BaseActivity: the view binding and the fragment-scoped view model are
 * made from the subclass's type arguments. The view model exists from onViewCreated on; the
 * binding is null outside onCreateView..onDestroyView.
 */
abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding> : Fragment() {
    lateinit var mViewModel: VM
    var _binding: VB? = null
    val mViewBind: VB get() = _binding!!

    abstract fun initView(savedInstanceState: Bundle?)

    open fun layoutId(): Int = 0

    open fun createObserver() {}

    fun isViewModelReady(): Boolean = ::mViewModel.isInitialized

    private val typeArgs get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vbClass = typeArgs[1] as Class<VB>
        _binding = vbClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as VB
        return mViewBind.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this)[typeArgs[0] as Class<VM>]
        initView(savedInstanceState)
        createObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
