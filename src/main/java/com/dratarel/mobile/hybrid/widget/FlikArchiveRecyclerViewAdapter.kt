/*
 * A RecyclerView adapter that shows archived payment requests, one row per item. updateData swaps
 * in the list, settings and context and asks for a full rebind. Each view holder then formats the
 * amount, date and counterparty and picks the status text, colour and icon from the item's status
 * and role. Holders are reused, so each bind overwrites only the views its branch touches.
 */
package com.dratarel.mobile.hybrid.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratarel.mobile.hybrid.AppSettings
import com.dratarel.mobile.hybrid.R
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentRequestStatusType
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import com.dratarel.mobile.hybrid.utils.Utils
import java.text.SimpleDateFormat

class FlikArchiveRecyclerViewAdapter :
    RecyclerView.Adapter<FlikArchiveRecyclerViewAdapter.FlikArchivViewHolder>() {

    private var flikArchiveRequests = ArrayList<ReceivedRequestItem>()
    /**
     * appSettings and context are set only by updateData, and onCreateViewHolder unwraps them with
     * !!. The starting list is empty, so no row is created before the first updateData call.
     */
    private var appSettings: AppSettings? = null
    private var context: Context? = null

    override fun onBindViewHolder(holder: FlikArchivViewHolder, position: Int) {
        holder.bind(flikArchiveRequests[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlikArchivViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_flik_archive, parent, false)
        return FlikArchivViewHolder(view, appSettings!!, context!!)
    }

    override fun getItemCount(): Int {
        return flikArchiveRequests.size
    }

    fun updateData(
        context: Context,
        flikArchiveRequests: ArrayList<ReceivedRequestItem>,
        appSettings: AppSettings
    ) {
        // The caller's list is kept by reference, not copied.
        this.flikArchiveRequests = flikArchiveRequests
        this.appSettings = appSettings
        this.context = context
        // notifyDataSetChanged rebinds every visible row, because no per-item change is tracked.
        notifyDataSetChanged()
    }

    class FlikArchivViewHolder(
        itemView: View,
        private val appSettings: AppSettings,
        private val context: Context
    ) :
        RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.ic_flik_request_type)
        private val dateView: TextView = itemView.findViewById(R.id.tv_flik_archive_request_date)
        private val amountView: TextView = itemView.findViewById(R.id.tv_flik_archive_request_amount)
        private val customerNameView: TextView =
            itemView.findViewById(R.id.tv_flik_archive_request_customer_name)
        private val statusView: TextView = itemView.findViewById(R.id.tv_flik_archive_request_status)

        private fun formatAmount(request: ReceivedRequestItem) =
            "${Utils.formatAmount(request.amount, appSettings)} ${request.currency}"

        /**
         * Parses a timestamp such as year-month-day, a T, then hours:minutes:seconds.millis, and
         * prints only day.month.year in the app locale. Input in any other shape makes parse throw
         * ParseException, which aborts the bind. Both formatters are built on each call.
         */
        private fun formatDate(timestamp: String): String {
            val dateTimeInputFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", appSettings.languages.locale)
            val dateOutputFormat = SimpleDateFormat("dd.MM.yyyy", appSettings.languages.locale)
            val date = dateTimeInputFormat.parse(timestamp)
            return dateOutputFormat.format(date!!)
        }

        /**
         * PREPARED wins over role and always shows the archive icon, unrotated and without tint.
         * Otherwise CREDIT gets the arrow turned 180 degrees and tinted green, and DEBIT gets it
         * unturned and tinted red. With any other role the icon is left untouched, so a recycled
         * row keeps the image from its previous bind.
         */
        private fun applyStatusIcon(type: FlikPaymentRequestStatusType, role: String?) {
            // The status text is set first, whichever icon branch runs below.
            applyStatusText(type)
            val iconRes = R.drawable.ic_arrow_flik_menu
            if (type == FlikPaymentRequestStatusType.PREPARED) {
                icon.setImageResource(R.drawable.ic_flick_archive)
                icon.rotation = 0F
                // Clears the tint a reused holder may carry from an earlier credit or debit row.
                icon.clearColorFilter()
            } else if (role == CREDIT_ROLE) {
                icon.setImageResource(iconRes)
                icon.rotation = 180F
                icon.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.colorFlikArrowGreen
                    )
                )
            } else if (role == DEBIT_ROLE) {
                icon.setImageResource(iconRes)
                icon.rotation = 0F
                icon.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.colorFlikArrowRed
                    )
                )
            }
        }

        /**
         * EXPIRED, PAYED and REJECTED use the bad colour, and PREPARED uses the normal one. Any
         * other status leaves both text and colour as the last bind set them.
         */
        private fun applyStatusText(type: FlikPaymentRequestStatusType) {
            when (type) {
                FlikPaymentRequestStatusType.EXPIRED -> {
                    statusView.setText(R.string.flik_archive_status_expired)
                    setStatusBadColor()
                }
                FlikPaymentRequestStatusType.PAYED -> {
                    statusView.setText(R.string.flik_archive_status_payed)
                    setStatusBadColor()
                }
                FlikPaymentRequestStatusType.REJECTED -> {
                    statusView.setText(R.string.flik_archive_status_rejected)
                    setStatusBadColor()
                }
                FlikPaymentRequestStatusType.PREPARED -> {
                    statusView.setText(R.string.flik_archive_status_waiting)
                    setStatusNormalColor()
                }
                else -> {
                }
            }
        }

        /**
         * When the user holds the CREDIT role, the other party is the debtor. For DEBIT or any
         * other role, the creditor's name is shown.
         */
        private fun getCounterpartyName(request: ReceivedRequestItem): String {
            return if (request.myRole == CREDIT_ROLE) {
                request.paymentDebtor.customerName
            } else {
                request.paymentCreditor.customerName
            }
        }

        /**
         * Date parsing runs before the status is applied, so a malformed timestamp leaves that
         * row's status and icon unset.
         */
        fun bind(request: ReceivedRequestItem) {
            amountView.text = formatAmount(request)
            customerNameView.text = getCounterpartyName(request)
            dateView.text = formatDate(request.statusTimestamp)
            applyStatusIcon(request.status, request.myRole)
        }

        fun setStatusNormalColor() {
            // A null theme makes getColor resolve the colour without theme attributes.
            statusView.setTextColor(itemView.resources.getColor(R.color.colorTextNormal, null))
        }

        fun setStatusBadColor() {
            statusView.setTextColor(itemView.resources.getColor(R.color.colorTextBad, null))
        }

    }

    companion object {
        /**
         * Compared with the item's myRole by plain string equality, so letter case must match
         * exactly.
         */
        private const val CREDIT_ROLE = "CREDIT"
        private const val DEBIT_ROLE = "DEBIT"
    }

}
