/*
 * A click listener that runs the wrapped action. Kinds 0 and 1 require a StatisticsActionLambda,
 * and any other kind accepts any zero-argument function.
 */
package com.galtenor.xiaogou.ui.statistics

internal class ActionClickListener(
    private val action: Function0<Unit>,
    private val kind: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> (action as StatisticsActionLambda).invoke()
            1 -> (action as StatisticsActionLambda).invoke()
            else -> action.invoke()
        }
    }
}
