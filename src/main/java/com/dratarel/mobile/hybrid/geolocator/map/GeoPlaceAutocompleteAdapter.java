/*
 * Feeds place predictions from the Places autocomplete API into a dropdown list. The Filter's
 * performFiltering, which Android runs on a worker thread, calls fetchPredictions to block on a
 * query limited to a rectangle read from app settings. publishResults then runs on the UI thread
 * and stores the returned list in predictions, which getCount, getItem and getView read. Queries
 * need the GoogleApiClient to be connected; otherwise no results come back.
 */
package com.dratarel.mobile.hybrid.geolocator.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GeoPlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

	private MainActivity activity;
	private GoogleApiClient apiClient;
	/**
	 * Built once in the constructor from four settings, and any missing setting defaults to 0.0.
	 */
	private LatLngBounds searchBounds;
	/**
	 * Replaced on each published filter result; while it is null, getCount reports zero.
	 */
	private ArrayList<AutocompletePrediction> predictions;
	private AutocompleteFilter autocompleteFilter;

	public GeoPlaceAutocompleteAdapter(MainActivity activity, GoogleApiClient apiClient, AutocompleteFilter autocompleteFilter) {
		super(activity.getApplicationContext(), android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
		this.activity = activity;
		this.apiClient = apiClient;
		this.autocompleteFilter = autocompleteFilter;		
		AppSettings appSettings = activity.getApp().getSettings();
		searchBounds = new LatLngBounds(new LatLng(appSettings.getDouble("geo.locator.search.region.southwest.latitude", 0.0), appSettings.getDouble(
				"geo.locator.search.region.southwest.longitude", 0.0)), new LatLng(appSettings.getDouble("geo.locator.search.region.northeast.latitude",
						0.0), appSettings.getDouble("geo.locator.search.region.northeast.longitude", 0.0)));
	}

	/**
	 * Returns null when the client is not connected or the API reports a failure, and
	 * performFiltering treats null as no results.
	 */
	private ArrayList<AutocompletePrediction> fetchPredictions(CharSequence constraint) {
		if (apiClient.isConnected()) {
			AppLogger.logInfo("Starting autocomplete query for: " + constraint);
			PendingResult<AutocompletePredictionBuffer> results = 
					Places.GeoDataApi.getAutocompletePredictions(apiClient, constraint.toString(), searchBounds, autocompleteFilter);
			// Blocks the calling thread for up to 60 seconds; the filter calls this from its
			// worker thread.
			AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

			Status status = autocompletePredictions.getStatus();
			if (!status.isSuccess()) {
				activity.showSnackbar(R.string.common_label_error);
				AppLogger.logInfo("Place search autocomplete prediction API error: " + status.toString());
				// The buffer is released on the error path too, because it holds resources until
				// it is released or closed.
				autocompletePredictions.release();
				return null;
			}

			AppLogger.logInfo("Place search autocomplete received " + autocompletePredictions.getCount() + " predictions.");

			// freezeAndClose copies each prediction into a standalone object in an ArrayList and
			// closes the buffer, so the list stays usable after the buffer is gone.
			return DataBufferUtils.freezeAndClose(autocompletePredictions);
		} else {
			AppLogger.logInfo("Place search autocomplete not possible. Client not connected.");
		}

		return null;
	}

	@Override
	public AutocompletePrediction getItem(int position) {
		return predictions.get(position);
	}

	@Override
	public int getCount() {
		return predictions == null ? 0 : predictions.size();
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Gives the dropdown's text field the full prediction text when an item is picked;
				// any other value falls back to the default conversion.
				if (resultValue instanceof AutocompletePrediction) {
					return ((AutocompletePrediction) resultValue).getFullText(null);
				} else {
					return super.convertResultToString(resultValue);
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint yields empty results with count 0, and so does a failed fetch.
				if (constraint != null) {
					ArrayList<AutocompletePrediction> fetched = fetchPredictions(constraint);
					if (fetched != null) {
						filterResults.values = fetched;
						filterResults.count = fetched.size();
					}
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// With a null constraint the previous predictions are kept; otherwise they are
				// replaced, possibly by null.
				if (constraint != null) {
					predictions = results == null ? null : (ArrayList<AutocompletePrediction>) results.values;
				}
				// Zero results invalidate the data set so the dropdown can close; otherwise the
				// existing rows refresh.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutocompletePrediction item = getItem(position);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.row_geo_locator_geocode_address_search, parent, false);

		TextView address = (TextView) v.findViewById(R.id.geo_locator_address_name);
		// getFullText(null) returns the text without any style spans.
		address.setText(item.getFullText(null));

		return v;
	}

}
