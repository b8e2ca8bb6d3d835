/*
 * Base of the fragments whose fields come from the DI graph, doing what Hilt's generated fragment
 * bases do: the fragment's context and inflater carry its component, Hilt's view-model factory is
 * the default, and inject fills the fields from the application component once, on attach.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galtenor.xiaogou.FragmentComponentImpl
import com.galtenor.xiaogou.XiaogouAppComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

abstract class BaseFragment : Fragment(), GeneratedComponentManagerHolder {

    private var injected = false
    private var contextWrapper: Context? = null
    private val componentManager by lazy { FragmentComponentManager(this) }

    /** Fills the fragment's fields from the application component. */
    abstract fun inject(app: XiaogouAppComponent)

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getContext(): Context? {
        if (super.getContext() == null) return null
        return contextWrapper ?: FragmentComponentManager.createContextWrapper(super.getContext(), this)
            .also { contextWrapper = it }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            inject((generatedComponent() as FragmentComponentImpl).applicationComponent)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
