/*
 * Handles a selection in a bottom navigation menu by navigating the view's controller to the
 * item's destination with the default navigation animations. The controller is reached through the
 * view's listener field, so a selection does nothing until that listener is set. Items without the
 * secondary category bit first pop back to a destination taken from the controller and save state,
 * while secondary items navigate without popping.
 */
package app.navigation

import C1.m_2
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.a_2
import androidx.navigation.b_2
import androidx.navigation.n_2
import androidx.navigation.s_2
import androidx.navigation.u_2
import androidx.navigation.ui.R
import androidx.navigation.y_2
import com.google.android.gms.internal.mlkit_vision_common.E2_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import j.j_2
import j.l_2

class BottomNavSelectionListener(
  val navigationView: BottomNavigationView
) : j_2 {

  constructor(layout: ConstraintLayout, navigationView: BottomNavigationView) : this(navigationView)

  /**
   * Returns false without navigating when the view has no listener. A target that cannot be
   * reached from the current destination is logged and still reported as handled.
   */
  override fun e(menu: l_2, item: MenuItem): Boolean {
    val listener = navigationView.e
    if (listener == null) return false
    val navController = (listener as m_2).a as n_2

    val navGraph = navController.f()!!.b!!

    // Looks the item id up in the graph: a b_2 result gets the anim resources, and anything else
    // gets the animator resources.
    val (enter, exit, popEnter, popExit) =
      if (navGraph.k(item.itemId, true) is b_2) {
        arrayOf(
          R.anim.nav_default_enter_anim,
          R.anim.nav_default_exit_anim,
          R.anim.nav_default_pop_enter_anim,
          R.anim.nav_default_pop_exit_anim
        )
      } else {
        arrayOf(
          R.animator.nav_default_enter_anim,
          R.animator.nav_default_exit_anim,
          R.animator.nav_default_pop_enter_anim,
          R.animator.nav_default_pop_exit_anim
        )
      }

    val popUpTo: Int
    val saveState: Boolean
    // Secondary-category items pass -1 and false, so there is no pop target and no saved state.
    if ((item.order and Menu.CATEGORY_SECONDARY) == 0) {
      val n = u_2.n
      popUpTo = a_2.d(navController.g()).h
      saveState = true
    } else {
      popUpTo = -1
      saveState = false
    }

    val options = y_2(true, true, popUpTo, false, saveState, enter, exit, popEnter, popExit)
    return try {
      navController.j(item.itemId, options)
      // Returns false only when the current destination corresponds to the menu item.
      navController.f()?.let { E2_2.a(it, item.itemId) } != true
    } catch (e: IllegalArgumentException) {
      s_2.j
      Log.i("NavigationUI", "Ignoring onNavDestinationSelected for MenuItem " + a_2.e(navController.a, item.itemId) + " as it cannot be found from the current destination " + navController.f(), e)
      true
    }
  }

  override fun d(menu: l_2) {}
}
