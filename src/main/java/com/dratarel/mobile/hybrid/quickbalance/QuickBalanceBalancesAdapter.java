/*
 * Feeds a RecyclerView with account balances, one row per currency, with the main currency's
 * balance first and shown in the large amount field.
 */
package com.dratarel.mobile.hybrid.quickbalance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.model.QuickBalance.BalanceData;

import java.util.List;

public class QuickBalanceBalancesAdapter extends RecyclerView.Adapter<QuickBalanceBalancesAdapter.MyViewHolder> {

    private final List<BalanceData> balances;

    /**
     * Reorders the given list in place, since this.balances is the caller's own list: the first
     * balance whose currency equals mainCurrency is moved to index 0. If none matches, null is
     * inserted at index 0 instead, so the list grows by one and the top row stays empty.
     */
    public QuickBalanceBalancesAdapter(List<BalanceData> balances, String mainCurrency) {
        this.balances = balances;

        BalanceData balance = null;

        for(int i = 0; i < this.balances.size(); i++){
            if(this.balances.get(i).getCurrency().equals(mainCurrency)){
                balance = this.balances.get(i);
                this.balances.remove(i);
                break;
            }
        }

        this.balances.add(0,balance);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView largeAmount;
        public TextView smallAmount;
        public TextView currency;

        public MyViewHolder(View view) {
            super(view);
            largeAmount = view.findViewById(R.id.quick_balance_amount_large);
            smallAmount = view.findViewById(R.id.quick_balance_amount_small);
            currency = view.findViewById(R.id.quick_balance_currency);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A null entry, left by a missing main currency, is skipped, and the row's fields are left
        // untouched.
        BalanceData balance = this.balances.get(position);

        if(balance != null){
            // Only the top row uses the large field; every other row fills the small one.
            TextView selectedAmountField = position == 0 ? holder.largeAmount : holder.smallAmount;
            selectedAmountField.setText(balance.getCurrentBalance());
            holder.currency.setText(balance.getCurrency());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_quick_balance_amount, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.balances.size();
    }
}
