package com.dratarel.mobile.hybrid.web

import com.dratarel.mobile.hybrid.AppLogger
import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.model.JsonData

class NativeFragmentLoader(
    private val viewName: String,
    private val activity: MainActivity,
    // The page's arguments: the screen reads its settings from them (e.g. the amount keyboard's
    // separators and amount id).
    private val data: JsonData? = null,
) {

    /**
     * FlikMainView is handled by the activity itself and never reaches the class lookup.
     */
    fun load() {
        val result = handleMainView()
        if (result) return
        loadFragment()
    }

    private fun loadFragment() {
        val destinationClass = activity.getActivityClass(viewName)
        if (destinationClass != null) {
            activity.navigator.navigateToView(destinationClass, data, null)
            return
        }

        // viewName is taken as a simple class name in the fragment package, e.g. "X" resolves
        // "com.dratarel.mobile.hybrid.fragment.X"; a missing class is only logged.
        try {
            val aClass =
                Class.forName(FRAGMENT_NAME_PREFIX + viewName)
            activity.navigator.navigateToView(aClass, data, null)
        } catch (exception: ClassNotFoundException) {
            AppLogger.logException(exception)
        }
    }

    /**
     * Returns true when the view was handled here.
     */
    private fun handleMainView(): Boolean {
        if (viewName == FLIK_HOME_PAGE) {
            activity.startFlikAfterLogin(false, activity.app.clientInfo.currentClientId)
            return true
        }
        return false
    }

    companion object {
        const val FRAGMENT_NAME_PREFIX = "com.dratarel.mobile.hybrid.fragment."
        const val FLIK_HOME_PAGE = "FlikMainView"
    }
}
