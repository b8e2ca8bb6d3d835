/*
 * Creates the application component's providers: each binding index gets a SwitchingProvider of
 * group 0, held once by DoubleCheck so every binding is a singleton of the component.
 */
package support

import com.galtenor.xiaogou.SwitchingProvider
import com.galtenor.xiaogou.XiaogouAppComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

object StringUtils {
    @JvmStatic
    fun <T> provider(component: XiaogouAppComponent, index: Int): Provider<T> =
        DoubleCheck.provider(SwitchingProvider<T>(component, index, 0))
}
