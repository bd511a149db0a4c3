/*
 * Lists received Flik requests in a RecyclerView with pull-to-refresh. The view model is created
 * once in onCreateView. onViewCreated binds the view, attaches the adapter and calls
 * loadReceivedRequests, which starts a fetch and registers one observer. That observer maps
 * loading, success, empty and error to the progress indicator, the list contents, the empty-state
 * view and the error handler. Tapping a row passes what the adapter hands back to
 * activity.requestFlikPaymentDocId.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.databinding.FragmentFlikReceivedRequestsBinding
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.viewmodel.FlikViewModel
import com.dratarel.mobile.hybrid.widget.FlikReceivedRecyclerViewAdapter

class FlikReceivedFragment : BaseNativeFragment() {

    private var binding: FragmentFlikReceivedRequestsBinding? = null

    private val b get() = binding!!
    private var viewModel: FlikViewModel? = null

    /**
     * Kept as a property so the same adapter and its data outlive view recreation.
     */
    private val adapter = FlikReceivedRecyclerViewAdapter {
        activity.requestFlikPaymentDocId(it)
    }

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_flik_received_requests
    }

    override fun useTitleId(): Int {
        return R.string.flik_label_received_request
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The null check keeps the first view model instance if the view is created again.
        if(viewModel == null) {
            viewModel = ViewModelProvider(this).get(FlikViewModel::class.java)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFlikReceivedRequestsBinding.bind(view)
        // demoMode is set true here; FlikHomeFragment sets it back to false when its view is
        // created.
        AppState.instance.demoMode = true
        if(jsonData != null) {
            if(jsonData.getBoolean("FLIK_REJECT_SUCCESS")) {
                activity.showNativeDialog(activity, activity.getString(R.string.common_label_success),
                    activity.getString(R.string.flik_dialog_request_rejection_successful), activity.getString(R.string.common_button_ok),
                    null, null, null, null)
            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvReceivedFlikRequests)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // This local refers to the same adapter property.
        val adapter = adapter

        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // The first load runs here, after the view lifecycle exists, because the observer is bound
        // to viewLifecycleOwner.
        loadReceivedRequests()
        activity.extendSession()
        val swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.received_flik_swipe_layout)
        swipeLayout.setOnRefreshListener {
            loadReceivedRequests()
            // The refresh spinner is stopped right away; loading progress is then shown through
            // the LOADING status.
            swipeLayout.isRefreshing = false
        }
    }

    private fun loadReceivedRequests() {
        viewModel!!.getFlikRequests(halApplication.clientInfo.currentClientId, FlikContainer.RECEIVED)
        // Removing earlier observers first keeps one observer per swipe; otherwise each refresh
        // would add another and handle every response again.
        viewModel!!.getReceivedRequests().removeObservers(viewLifecycleOwner)
        viewModel!!.getReceivedRequests().observe(viewLifecycleOwner) {
            when (it.status) {
                ResponseStatus.SUCCESS -> {
                    hideProgress()
                    if (it.data != null) {
                        adapter.updateData(it.data, halApplication.settings)
                        // A non-null but empty list still hides the empty-state view and shows an
                        // empty list.
                        b.emptyStateView.visibility = View.GONE
                    } else {
                        showEmptyState()
                    }
                }
                ResponseStatus.EMPTY -> {
                    hideProgress()
                    showEmptyState()
                }
                ResponseStatus.ERROR -> {
                    // On error the list and the empty-state view keep their previous state.
                    hideProgress()
                    activity.errorHandler.handleError(it.error)
                }
                ResponseStatus.LOADING -> {
                    showProgress()
                }
                else -> {

                }
            }

        }
    }

    private fun showEmptyState() {
        // Shows the empty-state view over an emptied list, which stays so a swipe can refresh.
        b.emptyStateView.visibility = View.VISIBLE
        adapter.updateData(ArrayList(), halApplication.settings)
    }

    override fun pageName(): String {
        // Same value as the constant below.
        return PAGE_NAME
    }

    companion object {
        const val PAGE_NAME = "flik_received_requests"
    }
}
