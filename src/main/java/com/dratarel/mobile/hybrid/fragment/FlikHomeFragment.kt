/*
 * Shows the Flik home screen, where five buttons lead to sending, paying, scanning, the archive
 * and received requests, and a badge shows how many received requests there are. Send, pay, scan
 * and received each check a prepare permission for one document type first and show a warning when
 * it is missing. Archive opens its view with no check. In onCreateView the fragment creates its
 * view model, observes received requests and starts a fetch. It fetches again each time it is
 * shown after being hidden. The observer keeps receivedRequests and the badge in step, and
 * onReceivedClick reads that cached list to decide where to go.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.HalApplication
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.UserState
import com.dratarel.mobile.hybrid.activity.AppNavigator
import com.dratarel.mobile.hybrid.databinding.FragmentFlikHomeBinding
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import com.dratarel.mobile.hybrid.model.permissions.License
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect
import com.dratarel.mobile.hybrid.viewmodel.FlikViewModel
import com.dratarel.mobile.model.JsonData

class FlikHomeFragment : BaseNativeFragment() {

    /**
     * Set in onViewCreated; reading b before then throws, since it unwraps with !!.
     */
    private var binding: FragmentFlikHomeBinding? = null

    private val b get() = binding!!
    private var viewModel: FlikViewModel? = null
    /**
     * Last list delivered by the observer; it is reset to empty on EMPTY, on ERROR and on SUCCESS
     * with null data.
     */
    private var receivedRequests: List<ReceivedRequestItem> = listOf()



    override fun useBackPressed(): Boolean {
        // Returning true marks the back press as handled after opening the home view.
        activity.navigator.openHomeView()
        return true
    }

    override fun useKeepAliveFrame(): Boolean {
        return true
    }

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_flik_home
    }

    override fun useTitleId(): Int {
        return R.string.flik_menu_label_flik
    }

    private fun onSendClick(view: View) {
        // Checks the "POFLIKREQ" prepare permission for the current client and user; only then is
        // the request page opened as a WebPageAjax action.
        val hasPermission = License.isTherePreparePermissionForDocumentType(
            "POFLIKREQ", UserState.instance.licenses, activity.app.clientInfo.currentClientId, UserState.instance.username
        )
        if (hasPermission) {
            activity?.navigator?.openUrl(
                HalApplication.flikOpenRequestPath,
                AppNavigator.OpenAction.WebPageAjax
            )
        } else {
            showMissingPermissionsWarning()
        }
    }

    private fun onPayClick(view: View) {
        val hasPermission = License.isTherePreparePermissionForDocumentType(
            "POFLIK", UserState.instance.licenses, activity.app.clientInfo.currentClientId, UserState.instance.username
        )
        if (hasPermission) {
            // The loggedIn flag is set before the payment page opens, and only when the "POFLIK"
            // permission check passes.
            activity.navigateTo.loggedIn = true
            activity?.navigator?.openUrl(
                HalApplication.flikPaymentPath,
                AppNavigator.OpenAction.WebPageAjax
            )
        } else {
            showMissingPermissionsWarning()
        }
    }

    private fun onScanClick(view: View) {
        startQrScan()
    }

    private fun onArchiveClick(view: View) {
        activity?.navigator?.navigateToView(FlikArchiveFragment::class.java, null, this)
    }

    private fun onReceivedClick(view: View) {
        // Uses the same "POFLIK" permission as the pay button.
        val hasPermission = License.isTherePreparePermissionForDocumentType(
            "POFLIK", UserState.instance.licenses, activity.app.clientInfo.currentClientId, UserState.instance.username
        )

        if (hasPermission) {
            // With a single request, open it directly
            if(receivedRequests.size == 1) {
                // pinSet is set true before the payment document is requested; onViewCreated sets
                // it back to false the next time this view is created.
                AppState.instance.pinSet = true
                // Example: with exactly one cached request, its id goes straight to the payment
                // request; with zero or with two or more, the received list screen opens.
                activity.requestFlikPaymentDocId(receivedRequests[0].id)
            } else {
                activity?.navigator?.navigateToView(FlikReceivedFragment::class.java, null, this)
            }
        } else {
            showMissingPermissionsWarning()
        }
    }

    private fun showMissingPermissionsWarning() {
        activity?.showInfoMessage(R.string.common_label_warning, R.string.common_label_error_missing_permissions)
    }

    private fun fetchReceivedRequests() {
        // The result is not returned here but delivered through the LiveData observed in
        // observeReceivedRequests, which must have created viewModel first.
        viewModel!!.getFlikRequests(halApplication.clientInfo.currentClientId, FlikContainer.RECEIVED)
    }

    private fun startQrScan() {
        // Scanning needs the "POFLIKPOS" permission.
        val hasPermission = License.isTherePreparePermissionForDocumentType(
            "POFLIKPOS", UserState.instance.licenses, activity.app.clientInfo.currentClientId, UserState.instance.username
        )

        if (hasPermission) {
            // The target fragment is looked up by class name at runtime, so renaming that class is
            // not caught at compile time.
            val receivingClass: Class<*>? = Class.forName("com.dratarel.mobile.hybrid.photopay.PhotoPayFragment")
            val data = JsonData()
            // onStart checks this same QR_TYPE key and value.
            data.setString("QR_TYPE", "QR_FLIK_TYPE")
            activity.navigator.navigateToView(receivingClass, data, this)
        } else {
            showMissingPermissionsWarning()
        }
    }

    private fun observeReceivedRequests() {
        // The null check creates the view model only once per fragment instance; the observer is
        // registered again for each new view, since it is bound to the view lifecycle.
        if(viewModel == null) {
            viewModel = ViewModelProvider(this).get(FlikViewModel::class.java)
        }
        run {
            // LiveData delivers only while the view lifecycle is at least started, which is after
            // onViewCreated has set binding, so b is ready inside this block.
            viewModel!!.getReceivedRequests().observe(viewLifecycleOwner) {
                when (it.status) {
                    ResponseStatus.SUCCESS -> {
                        if (it.data != null) {
                            // Example: a SUCCESS with three requests sets the badge to 3 and
                            // caches the list, so a tap on received opens the list screen.
                            val numberOfRequests = it.data.size
                            b.flikReceivedBadge.setBadgeNumber(numberOfRequests)
                            receivedRequests = it.data
                        } else {
                            receivedRequests = listOf()
                            b.flikReceivedBadge.setBadgeNumber(0)
                        }
                    }
                    ResponseStatus.EMPTY -> {
                        receivedRequests = listOf()
                        b.flikReceivedBadge.setBadgeNumber(0)
                    }
                    ResponseStatus.ERROR -> {
                        // On error the cache is cleared but the badge keeps its last number.
                        receivedRequests = listOf()
                        activity.errorHandler.handleError(it.error)
                    }
                    else -> {

                    }
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Observing comes first because it creates viewModel, which fetchReceivedRequests
        // dereferences.
        observeReceivedRequests()
        fetchReceivedRequests()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden and shown again the view is not recreated, so the count is fetched again
        // here.
        if (!hidden) {
            fetchReceivedRequests()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.flik_settings_item) {
            // The settings item sets sessionActive before opening the settings page. It returns
            // true to consume the item and false for any other item, without calling super.
            AppState.instance.sessionActive = true
            activity?.navigator?.openUrl(
                HalApplication.flikSettingsPath,
                AppNavigator.OpenAction.WebPageAjax
            )
            true
        } else {
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // Opens the QR scan once after a Flik QR redirect and clears that redirect
        if (jsonData != null && jsonData.getString("QR_TYPE") != null) {
            // Both a Flik QR type in jsonData and a pending FlikQR redirect are needed. Clearing
            // the redirect before scanning makes later onStart calls with the same jsonData skip
            // the scan.
            if (jsonData.getString("QR_TYPE").equals("QR_FLIK_TYPE") && AppSettings.PropertiesKeys.afterLoginRedirect is AfterLoginRedirect.FlikQR) {
                AppSettings.PropertiesKeys.afterLoginRedirect = null
                startQrScan()
            }
        }
        // The session is extended on every start, whether or not a scan was opened.
        activity.extendSession()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFlikHomeBinding.bind(view)
        if(jsonData != null) {
            // A successful rejection passed in jsonData shows a success dialog each time this view
            // is created with that data.
            if(jsonData.getBoolean("FLIK_REJECT_SUCCESS")) {
                activity.showNativeDialog(activity, activity.getString(R.string.common_label_success),
                    activity.getString(R.string.flik_dialog_request_rejection_successful), activity.getString(R.string.common_button_ok),
                    null, null, null, null)
            }
        }
        b.flikButtonSendRequest.setOnClickListener(this::onSendClick)
        b.flikButtonPay.setOnClickListener(this::onPayClick)
        b.flikButtonScan.setOnClickListener(this::onScanClick)
        b.flikButtonArchive.setOnClickListener(this::onArchiveClick)
        b.flikButtonReceived.setOnClickListener(this::onReceivedClick)

        // Posting waits until layout has run; before that the measured widths used in
        // adjustTabLabelWidths are 0.
        view.post { adjustTabLabelWidths(view) }

        // The badge starts at 0 until the observer delivers a count.
        b.flikReceivedBadge.setBadgeNumber(0)
        // These AppState flags are reset each time the home view is created; FlikReceivedFragment
        // sets demoMode to true.
        AppState.instance.demoMode = false
        AppState.instance.onboardingDone = false
        AppState.instance.pinSet = false
    }

    override fun getMenuForFragment(): Int {
        return R.menu.flik_menu
    }

    override fun pageName(): String {
        return pageKey
    }

    // Limits each tab label to 60% of its button's width
    private fun adjustTabLabelWidths(view: View) {
        // Example: a label 150 px wide in a 200 px button gives a ratio of 0.75, above 0.6, so the
        // label is set to 120 px. A 100 px label gives 0.5 and is left unchanged. Only the
        // received and archive tabs are checked.
        val labelView = view.findViewById<TextView>(R.id.flik_button_received_label)
        val labelWidth = labelView.width.toFloat()
        val containerWidth = b.flikButtonReceived.width.toFloat()
        val ratio = labelWidth / containerWidth

        val lastTabLabelView = view.findViewById<TextView>(R.id.flik_button_label_archive)
        val lastLabelWidth = lastTabLabelView.width.toFloat()
        val lastContainerWidth = b.flikButtonArchive.width.toFloat()
        val lastRatio = lastLabelWidth / lastContainerWidth

        if (ratio > 0.6) {
            labelView.width = (containerWidth * 0.6).toInt()
        }

        if (lastRatio > 0.6) {
            lastTabLabelView.width = (lastContainerWidth * 0.6).toInt()
        }
    }

    companion object {
        /**
         * Returned by pageName.
         */
        var pageKey: String = "flik"
    }

}
