/*
 * Routes both view clicks and options-menu selections into one onClick(itemId) hook. It logs a
 * screen view under getKey() on every resume unless shouldLogScreenView is overridden to return
 * false. Once the view exists, a non-null menuResId adds a MenuProvider bound to the view
 * lifecycle at STARTED. That provider inflates the menu and records the inflated item ids, so only
 * those selections count as handled.
 */
package com.quanoria.android.apps.base.ui.lib.android.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.quanoria.android.apps.firebase.manager.lib.android.FirebaseManager

abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Ids of the items inflated from menuResId, rebuilt on each onCreateMenu so it only ever holds
     * the current menu's items.
     */
    private val optionsItems: ArrayList<Int> = ArrayList()

    protected abstract val menuResId: Int?

    protected open fun shouldLogScreenView(): Boolean {
        return true
    }

    protected abstract fun getKey(): String

    open fun onClick(itemId: Int) {}

    /**
     * Final so every view click goes through onClick(itemId) with the view's id; a null view is
     * dropped.
     */
    final override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        onClick(v.id)
    }

    override fun onResume() {
        super.onResume()

        if (shouldLogScreenView()) {
            FirebaseManager.shared.logScreenView(getKey())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpMenu()
    }

    private fun setUpMenu() {
        // With no attached activity there is no MenuHost, so no menu is added; a null menuResId
        // likewise adds nothing.
        val menuHost: MenuHost = activity ?: return

        menuResId?.let { resId ->
            menuHost.addMenuProvider(
                object : MenuProvider {
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        menuInflater.inflate(resId, menu)

                        optionsItems.clear()

                        for (item in menu) {
                            optionsItems.add(item.itemId)
                        }
                    }

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        onClick(menuItem.itemId)

                        // onClick runs for any selected item, but true is returned only for ids
                        // from this menu, leaving other items unconsumed for other providers.
                        return optionsItems.contains(menuItem.itemId)
                    }
                },
                viewLifecycleOwner,
                Lifecycle.State.STARTED
            )
        }
    }
}
