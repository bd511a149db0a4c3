/*
 * Shows a java.util.Properties set as a RecyclerView list of key/value rows and, when editing is
 * on, lets the user change a value in a dialog. loadProperties turns each string property into a
 * RecyclerViewPropertyModel, moves five connection keys toward the top, and hands the list to
 * setItems, which redraws. onCreateViewHolder inflates each row and keeps the first parent
 * ViewGroup, which the click handler in onBindViewHolder later uses to inflate the dialog layout.
 * Confirming the dialog writes the new value into the row model and back into the same Properties
 * object passed to loadProperties, so the caller's object holds the edits.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class DefaultPropertiesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero before any list is loaded.
     */
    List<RecyclerViewPropertyModel> items = new ArrayList<>();
    /**
     * Kept from loadProperties so confirmed edits can be written back; loadProperties must run
     * before any row is edited, because the OK handler writes into this object.
     */
    Properties properties;
    /**
     * Set once, by the first onCreateViewHolder call, and used later as the inflation parent for
     * the edit dialog.
     */
    ViewGroup parent = null;
    /**
     * Read at bind time, so a change only affects rows bound afterwards, for example after
     * setItems or another notify call.
     */
    boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setItems(List<RecyclerViewPropertyModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only keys returned by stringPropertyNames are listed, so entries with a non-String key or
     * value are left out; the rest come in that set's iteration order.
     */
    public void loadProperties(Properties properties) {
        this.properties = properties;
        List<RecyclerViewPropertyModel> items = new ArrayList<>();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            items.add(new RecyclerViewPropertyModel(key, value));
        }
        // move the main connection settings to the top of the list
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equalsIgnoreCase("systemId")) {
                Collections.swap(items, i, 0);
            }
            if (items.get(i).getKey().equalsIgnoreCase("mobile.http.scheme") && items.size() > 1) {
                Collections.swap(items, i, 1);
            }
            if (items.get(i).getKey().equalsIgnoreCase("mobile.http.authority") && items.size() > 2) {
                Collections.swap(items, i, 2);
            }
            if (items.get(i).getKey().equalsIgnoreCase("mobile.http.context") && items.size() > 3) {
                Collections.swap(items, i, 3);
            }
            if (items.get(i).getKey().equalsIgnoreCase("mobile.otp.provision.server.url") && items.size() > 4) {
                Collections.swap(items, i, 4);
            }
        }
        // Replaces the whole list and triggers a full redraw.
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        RecyclerViewPropertyModel model = items.get(i);
        PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        PropertyViewHolder.getKeyView(viewHolder).setText(model.getKey());
        PropertyViewHolder.getValueView(viewHolder).setText(model.getValue());
        // Final so the click listener can edit this row's model; the listener also captures i, the
        // position at bind time.
        final RecyclerViewPropertyModel clickedModel = items.get(i);
        // The else branch clears the listener, so a recycled row view keeps no edit handler from
        // an earlier bind.
        if(editable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                    // Inflated against the parent saved in onCreateViewHolder with attachToRoot
                    // false, so the layout is only used as the dialog's content.
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    View alertLayout = inflater.inflate(R.layout.property_edit_dialog, parent, false);

                    TextView propertyKeyDialog = alertLayout.findViewById(R.id.property_key_dialog);
                    EditText propertyValueDialog = alertLayout.findViewById(R.id.property_value_dialog);
                    RadioGroup propertyTFRadioGroupDialog = alertLayout.findViewById(R.id.property_radio_group_dialog);
                    RadioButton propertyTrueRadioButtonDialog = alertLayout.findViewById(R.id.property_true_dialog);
                    RadioButton propertyFalseRadioButtonDialog = alertLayout.findViewById(R.id.property_false_dialog);
                    // A one-element array lets the OK listener read a flag set in this enclosing
                    // method.
                    final boolean[] tfFlag = { false };
                    // Values equal to "true" or "false" in any case get the radio group instead of
                    // the text field; Boolean.parseBoolean also ignores case, so "TRUE" checks the
                    // true button.
                    if(clickedModel.getValue().equalsIgnoreCase("true") || clickedModel.getValue().equalsIgnoreCase("false")) {
                        boolean state = Boolean.parseBoolean(clickedModel.getValue());
                        propertyValueDialog.setVisibility(View.GONE);
                        propertyTFRadioGroupDialog.setVisibility(View.VISIBLE);
                        propertyTrueRadioButtonDialog.setChecked(state);
                        propertyFalseRadioButtonDialog.setChecked(!state);
                        tfFlag[0] = true;
                    } else {
                        propertyValueDialog.setVisibility(View.VISIBLE);
                        propertyTFRadioGroupDialog.setVisibility(View.GONE);
                        propertyValueDialog.setText(clickedModel.getValue());
                    }
                    propertyKeyDialog.setText(clickedModel.getKey());
                    alertDialog.setView(alertLayout);
                    alertDialog.setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!tfFlag[0]) {
                                clickedModel.setValue(propertyValueDialog.getText().toString());
                            } else {
                                // In radio mode the value is written back in lowercase, so "TRUE"
                                // is saved as "true".
                                boolean value = propertyTrueRadioButtonDialog.isChecked();
                                clickedModel.setValue(Boolean.toString(value));
                            }
                            // Stores the model at the bound position and mirrors the value into
                            // the shared Properties before the redraw.
                            items.set(i, clickedModel);
                            properties.setProperty(clickedModel.getKey(), clickedModel.getValue());
                            notifyDataSetChanged();
                        }
                    });
                    // A null listener means Cancel only closes the dialog and changes nothing.
                    alertDialog.setNegativeButton(R.string.common_button_cancel, null);
                    alertDialog.show();
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int viewType) {
        int layout_id = R.layout.property_item_layout;
        if(parent == null)
            parent = viewGroup;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout_id, viewGroup, false);
        return new PropertyViewHolder(v);
    }


    /**
     * Looks up the key and value TextViews once per inflated row and keeps them for each later
     * bind.
     */
    static class PropertyViewHolder extends RecyclerView.ViewHolder {

        private TextView keyView;
        private TextView valueView;

        PropertyViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.property_key_tv);
            valueView = itemView.findViewById(R.id.property_value_tv);
        }

        static TextView getKeyView(PropertyViewHolder holder) {
            return holder.keyView;
        }

        static TextView getValueView(PropertyViewHolder holder) {
            return holder.valueView;
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its enclosing adapter.
     */
    class RecyclerViewPropertyModel {

        private String key;
        private String value;

        RecyclerViewPropertyModel(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
