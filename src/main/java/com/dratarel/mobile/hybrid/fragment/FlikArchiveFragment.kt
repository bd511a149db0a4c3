/*
 * Shows the current client's archived flik requests in a vertical list with pull-to-refresh.
 * loadArchiveRequests asks FlikViewModel for ARCHIVE requests, then observes the view model's
 * received-requests data. Each status is mapped to the progress indicator, the empty-state text,
 * the error handler or new adapter data. The view model is created in onCreateView, before
 * onViewCreated binds the view, builds the list, loads the data and attaches the refresh listener.
 */
package com.dratarel.mobile.hybrid.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.databinding.FragmentFlikArchiveBinding
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import com.dratarel.mobile.hybrid.viewmodel.FlikViewModel
import com.dratarel.mobile.hybrid.widget.FlikArchiveRecyclerViewAdapter

class FlikArchiveFragment : BaseNativeFragment() {

    companion object {
        const val PAGE_NAME = "flik_archive"
    }

    private var _binding: FragmentFlikArchiveBinding? = null
    /**
     * Valid only from onViewCreated onward, because _binding is assigned there.
     */
    private val binding get() = _binding!!

    /**
     * Assigned once in onCreateView and kept when the view is recreated; loadArchiveRequests
     * throws if it is still null.
     */
    private var viewModel: FlikViewModel? = null

    /**
     * Belongs to the fragment rather than the view, so the same adapter and its data are
     * reattached whenever onViewCreated runs again.
     */
    private val adapter = FlikArchiveRecyclerViewAdapter()

    private fun loadArchiveRequests() {

        val currentClientId = getHalApplication().clientInfo.currentClientId

        viewModel!!.getFlikRequests(currentClientId, FlikContainer.ARCHIVE)

        val observer = Observer<CustomResponse<ArrayList<ReceivedRequestItem>>> { resource ->
            when (resource.status) {
                ResponseStatus.SUCCESS -> {
                    hideProgress()
                    // A SUCCESS with null data is shown the same way as EMPTY.
                    if (resource.data != null) {
                        binding.emptyArchiveText.visibility = View.GONE
                        adapter.updateData(activity, resource.data!!, getHalApplication().settings)
                    } else {
                        showEmptyState()
                    }
                }
                ResponseStatus.EMPTY -> {
                    hideProgress()
                    showEmptyState()
                }
                ResponseStatus.ERROR -> {
                    hideProgress()
                    activity.errorHandler.showError(resource.error)
                }
                ResponseStatus.LOADING -> {
                    showProgress()
                }
                else -> {}
            }}
        // Earlier observers are removed first, so repeated refreshes do not stack observers that
        // would each handle every later update.
        viewModel!!.getReceivedRequests().removeObservers(viewLifecycleOwner)
        viewModel!!.getReceivedRequests().observe(viewLifecycleOwner, observer)
    }

    private fun showEmptyState() {
        binding.emptyArchiveText.visibility = View.VISIBLE
        // An empty list replaces any rows left from an earlier load.
        adapter.updateData(activity, ArrayList(), getHalApplication().settings)
        // The swipe layout stays visible, so an empty archive can still be pulled to refresh.
        binding.archiveFlikSwipeLayout.visibility = View.VISIBLE
    }

    private fun onRefreshArchive(swipeContainer: SwipeRefreshLayout) {
        loadArchiveRequests()
        // The swipe spinner stops at once, and progress for the reload is shown through the
        // observer's LOADING branch instead.
        swipeContainer.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Checking for null keeps the existing view model when onCreateView runs again for a
        // recreated view.
        if (viewModel == null) {
            viewModel = ViewModelProvider(this)[FlikViewModel::class.java]
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentFlikArchiveBinding.bind(view)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rvArchiveFlikRequests)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // Runs after the adapter and layout manager are attached, so the first result fills a list
        // that is already set up.
        loadArchiveRequests()
        activity.extendSession()

        AppState.onboardingDone = false

        val swipeContainer = view.findViewById<SwipeRefreshLayout>(R.id.archive_flik_swipe_layout)
        swipeContainer.setOnRefreshListener {
            onRefreshArchive(swipeContainer)
        }
    }

    override fun pageName(): String {
        return PAGE_NAME
    }

    override fun useFragmentLayoutId(): Int {
        return R.layout.fragment_flik_archive
    }

    override fun useTitleId(): Int {
        return R.string.flik_label_request_archive
    }

}
