/*
 * Feeds a RecyclerView with recent transactions, one row each showing details, amount, currency
 * and due date. Each bind writes the plain amount first, then applyAmountStyle may add a minus
 * sign and sets the amount and currency colours from the transaction's type.
 */
package com.dratarel.mobile.hybrid.quickbalance;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.model.QuickBalance.TransactionData;

import java.util.List;

public class QuickBalanceTransactionAdapter extends RecyclerView.Adapter<QuickBalanceTransactionAdapter.MyViewHolder> {

    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private final List<TransactionData> transactions;
    private final BaseNativeFragment fragment;

    public QuickBalanceTransactionAdapter(List<TransactionData> transactions, BaseNativeFragment fragment) {
        this.transactions = transactions;
        this.fragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView paymentDetails;
        public TextView amount;
        public TextView currency;
        public TextView dueDate;
        /**
         * Colours read from the layout when the holder is created. Rows of other types restore
         * them, since recycled rows would otherwise keep red or green.
         */
        private final ColorStateList defaultAmountColors;
        private final ColorStateList defaultCurrencyColors;

        public MyViewHolder(View view) {
            super(view);
            paymentDetails = view.findViewById(R.id.quick_balance_transaction_paymentDetails);
            amount = view.findViewById(R.id.quick_balance_transaction_amount);
            currency = view.findViewById(R.id.quick_balance_transaction_currency);
            dueDate = view.findViewById(R.id.quick_balance_transaction_date);
            defaultAmountColors = amount.getTextColors();
            defaultCurrencyColors = currency.getTextColors();
        }
    }

    /**
     * The minus types come from the setting quickBalance.transaction.types.with.minus.prefix, a
     * comma list defaulting to "1,4", read on every bind. Each entry goes through parseInt, so it
     * must be a bare integer; " 4" would throw NumberFormatException. The sign is built from
     * getAmount, not the shown text, so a type listed twice still gets one minus. With the
     * default, type 4 shows "-12.50" in red, type 2 shows "12.50" in green, and type 1 shows
     * "-12.50" in the default colours.
     */
    private void applyAmountStyle(TransactionData transaction, MyViewHolder holder) {
        String transactionsTypesString =
                HalApplication.getInstance().getSettings().getStringOrDefault("quickBalance.transaction.types.with.minus.prefix", "1,4");
        String[] transactionTypesList = transactionsTypesString.split(",");

        for (String typeListItem : transactionTypesList) {
            if (Integer.parseInt(typeListItem) == transaction.getType()) {
                holder.amount.setText("-".concat(transaction.getAmount()));
            }
        }

        switch (transaction.getType()) {
            case typeThird:
            case typeFourth:
                holder.amount.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorQuickBalanceTextRed));
                holder.currency.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorQuickBalanceTextRed));
                break;
            case typeSecond:
                holder.amount.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorQuickBalanceTextGreen));
                holder.currency.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorQuickBalanceTextGreen));
                break;
            default:
                holder.amount.setTextColor(holder.defaultAmountColors);
                holder.currency.setTextColor(holder.defaultCurrencyColors);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransactionData transaction = this.transactions.get(position);
         holder.paymentDetails.setText(transaction.getPaymentDetails());
        // Resets the amount to its plain value so a recycled row never keeps an earlier minus
        // sign.
        holder.amount.setText(transaction.getAmount());
        holder.currency.setText(transaction.getCurrency());
        holder.dueDate.setText(transaction.getDueDate());
        this.applyAmountStyle(transaction, holder);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_quick_balance_transaction, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.transactions.size();
    }


}
