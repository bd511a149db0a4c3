/*
 * A RecyclerView adapter that lists received payment requests, showing amount with currency,
 * creditor name and date. Tapping a row sets AppState.pinSet and hands the item's id to the
 * callback passed in. updateData must supply the list and settings before rows appear.
 */
package com.dratarel.mobile.hybrid.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import com.dratarel.mobile.hybrid.utils.Utils
import java.text.SimpleDateFormat

/**
 * createPaymentRequest gets the id of the tapped item.
 */
class FlikReceivedRecyclerViewAdapter(val createPaymentRequest: (String) -> Unit) :
    RecyclerView.Adapter<FlikReceivedRecyclerViewAdapter.FlikReceivedViewHolder>() {

    private var flikReceivedRequests = ArrayList<ReceivedRequestItem>()
    private var appSettings: AppSettings? = null

    override fun onBindViewHolder(holder: FlikReceivedViewHolder, position: Int) {
        val item = flikReceivedRequests[position]
        holder.bind(item)
        // The listener is set again on every bind, so a reused row always reports the item it
        // shows now.
        holder.itemView.setOnClickListener {
            // The flag is set before the callback runs, so code reached from the callback already
            // sees it as true.
            AppState.pinSet = true
            createPaymentRequest(item.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlikReceivedViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_flik_received_request, parent, false)
        // appSettings comes only from updateData. With the starting empty list, no row is created
        // before then.
        return FlikReceivedViewHolder(view, appSettings!!)
    }

    override fun getItemCount(): Int {
        return flikReceivedRequests.size
    }

    fun updateData(
        flikReceivedRequests: ArrayList<ReceivedRequestItem>,
        appSettings: AppSettings
    ) {
        this.flikReceivedRequests = flikReceivedRequests
        this.appSettings = appSettings
        notifyDataSetChanged()
    }

    class FlikReceivedViewHolder(
        itemView: View,
        private val appSettings: AppSettings
    ) :
        RecyclerView.ViewHolder(itemView) {

        private val dateView: TextView = itemView.findViewById(R.id.tv_flik_received_request_date)
        private val amountView: TextView =
            itemView.findViewById(R.id.tv_flik_received_request_amount)
        private val customerNameView: TextView =
            itemView.findViewById(R.id.tv_flik_received_request_customer_name)

        /**
         * Same parsing and output as in the archive adapter: a timestamp with milliseconds becomes
         * day.month.year, and unmatched input throws ParseException.
         */
        private fun formatDate(timestamp: String): String {
            val dateTimeInputFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", appSettings.languages.locale)
            val dateOutputFormat = SimpleDateFormat("dd.MM.yyyy", appSettings.languages.locale)
            val date = dateTimeInputFormat.parse(timestamp)
            return dateOutputFormat.format(date!!)
        }

        fun bind(request: ReceivedRequestItem) {
            amountView.text = "${Utils.formatAmount(request.amount, appSettings)} ${request.currency}"
            // Always the creditor, with no role check, unlike the archive rows.
            customerNameView.text = request.paymentCreditor.customerName
            dateView.text = formatDate(request.statusTimestamp)
        }

    }

}
