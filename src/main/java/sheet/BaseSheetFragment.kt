/*
 * Base of the bottom sheets, doing for them what base.BaseFragment does for fragments: the sheet's
 * component comes from its activity, and inject fills the fields from the application component
 * once, on attach.
 */
package sheet

import android.content.Context
import com.galtenor.xiaogou.FragmentComponentImpl
import com.galtenor.xiaogou.XiaogouAppComponent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

abstract class BaseSheetFragment : BottomSheetDialogFragment(), GeneratedComponentManagerHolder {

    private var injected = false
    private val componentManager by lazy { FragmentComponentManager(this) }

    /** Fills the sheet's fields; a sheet without injected fields has nothing to fill. */
    open fun inject(app: XiaogouAppComponent) = Unit

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            inject((generatedComponent() as FragmentComponentImpl).applicationComponent)
        }
    }
}
