/*
 * Base of the activities whose fields come from the DI graph, doing what Hilt's generated activity
 * bases do: it registers ActivityInjector with the activity's index, hands out the activity's
 * component and makes Hilt's view-model factory the default.
 */
package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.galtenor.xiaogou.ActivityInjector
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

abstract class BaseActivity(index: Int) : AppCompatActivity(), GeneratedComponentManagerHolder {

    /** Set by ActivityInjector, so the fields are filled once. */
    @JvmField var injected = false
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        addOnContextAvailableListener(ActivityInjector(this, index))
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
