/*
 * Shows the detail page for one map marker, taken from the first item of the fragment's JSON data.
 * onViewCreated builds a directions URI from the marker's coordinates, sets the type icon, hides
 * contact rows whose value is empty, fills the text fields through a DataSetter chain, starts a
 * background picture download when a link is present, and then wires click handlers on the phone,
 * email and web rows. The directions URI is kept in a field so the button handler reads it at
 * click time.
 */
package com.dratarel.mobile.hybrid.geolocator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.geolocator.poi.MarkerTypeToResourceMapper;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.GeoLocatorMarkers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoLocatorMarkerFragment extends BaseNativeFragment {

	public static String geoMarkerPageName = "geolocator_marker";

	/**
	 * Set in onViewCreated and read by the directions button handler; it stays null until the view
	 * is created.
	 */
	Uri markerUri;
	ImageView pictureView;

	@Override
	public String pageName() {
		return geoMarkerPageName;
	}

	@Override
	public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String string) {
		return null;
	}

	@Override
	public int useFragmentLayoutId() {
		return R.layout.fragment_geo_locator_marker;
	}

	@Override
	public int useTitleId() {
		return R.string.geolocator_title_map_title;
	}

	@Override
	public void onViewCreated(View v, Bundle args) {
		super.onViewCreated(v, args);

		// Only the first data item is used, and the list must hold at least one entry or get(0)
		// throws.
		final DataItem marker = getJsonData().get(0);
		// The Double values are appended in their default string form by buildDirectionsUri, so
		// lat 48.2 and lng 16.37 end the URI with daddr=48.2,16.37.
		markerUri = buildDirectionsUri(marker.getDouble(GeoLocatorMarkers.LATITUDE), marker.getDouble(GeoLocatorMarkers.LONGITUDE));

		ImageView markerIconView = (ImageView) v.findViewById(R.id.geo_marker_list_icon_resource);
		int imageResource = MarkerTypeToResourceMapper.getMarkerIconResource(
				getHalApplication(), MarkerTypeToResourceMapper.MarkerIconType.LIST,
				marker.getInteger(GeoLocatorMarkers.TYPEID));
		// The icon resource is looked up even when the view is absent; only setting it is skipped
		// for a layout without the icon.
		if (markerIconView != null)
			markerIconView.setImageResource(imageResource);

		// Runs before the fields are filled, so a row with an empty phone, email or web value is
		// already GONE when its text is set.
		hideEmptyContactRows(v, marker);

		// Each setter returns the DataSetter, so the calls chain; render() ends the chain after
		// every field and listener has been registered.
		new DataSetter(getHalApplication(), v)
				.setText(R.id.geo_marker_name, marker.getString(GeoLocatorMarkers.NAME))
				.setText(R.id.geo_marker_address, marker.getString(GeoLocatorMarkers.ADDRESS))
				.setText(R.id.geo_marker_distance_text, marker.getString(GeoLocatorMarkers.DISTANCE_TEXT))
				.setText(R.id.geo_marker_description, marker.getString(GeoLocatorMarkers.DESCRIPTION))
				.setText(R.id.geo_marker_open_time, marker.getString(GeoLocatorMarkers.OPEN_TIME))
				.putField(R.id.geo_marker_phone,
						marker.getString(GeoLocatorMarkers.PHONE),
						new OnSafeClickListener() {
							@Override
							public void onSafeClick(View v) {
								// Reads the phone string from the marker again at click time, not
								// from the view.
								activity.getNavigator().callPhone(marker.getString(GeoLocatorMarkers.PHONE));
							}
						})
				.setText(R.id.geo_marker_email, marker.getString(GeoLocatorMarkers.EMAIL))
				.setText(R.id.geo_marker_web, marker.getString(GeoLocatorMarkers.WEB_LINK))
				.setClickListener(R.id.geo_marker_get_directions_button, new OnSafeClickListener() {
					@Override
					public void onSafeClick(View v) {
						activity.getNavigator().openDirections(markerUri);
					}
				})
				.render();

		pictureView = (ImageView) v.findViewById(R.id.geo_marker_picture_imageview);

		// TextUtils.isEmpty is true for both null and an empty string, so no task starts in either
		// case and the picture view keeps its layout default.
		if (!TextUtils.isEmpty(marker.getString(GeoLocatorMarkers.PICTURE_LINK))) {
			new DownloadImageTask(pictureView).execute(marker.getString(GeoLocatorMarkers.PICTURE_LINK));
		}

		// The row handlers read each TextView's text when clicked, so they act on whatever value
		// the DataSetter put there.
		bindContactClickListeners();

	}

	private void bindContactClickListeners() {
		RelativeLayout emailLayout = (RelativeLayout) getActivity().findViewById(R.id.geo_marker_email_layout);
		emailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView email = (TextView) activity.findViewById(R.id.geo_marker_email);
				activity.getNavigator().sendEmail(email.getText().toString(), null, null, null, null);
			}
		});

		RelativeLayout webLayout = (RelativeLayout) getActivity().findViewById(R.id.geo_marker_web_layout);
		webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView web = (TextView) activity.findViewById(R.id.geo_marker_web);
				activity.getNavigator().openWebLink(web.getText().toString());
			}
		});

		RelativeLayout phoneLayout = (RelativeLayout) getActivity().findViewById(R.id.geo_marker_phone_layout);
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView phone = (TextView) activity.findViewById(R.id.geo_marker_phone);
				activity.getNavigator().callPhone(phone.getText().toString());
			}
		});
	}

	/**
	 * Loads the marker picture off the UI thread: doInBackground fetches and decodes it, and
	 * onPostExecute, which runs on the UI thread, puts the result into the target view.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView target;

		public DownloadImageTask(ImageView target) {
			this.target = target;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			// Any failure, such as a malformed URL or a network error, is logged and leaves bitmap
			// null; BitmapFactory.decodeStream also returns null for data it cannot decode.
			try {
				conn = (HttpURLConnection) new URL(urldisplay).openConnection();
				conn.connect();
				in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				AppLogger.logInfo("Error occured when loading image in Geolocator details. " + e);
				AppLogger.logException(e);
			} finally {
				// The stream is closed before the connection is released, and each only if it was
				// opened, so a failure at any step still cleans up whatever exists.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result from a failed download clears the image in the target view.
			target.setImageBitmap(result);
		}
	}

	static String directionsUrlPrefix = "http://maps.google.com/maps?&daddr=";

	private Uri buildDirectionsUri(Double lat, Double lng) {
		String directionsUri = directionsUrlPrefix + lat + "," + lng;
		AppLogger.logInfo("Build uri: " + directionsUri + " for marker.");
		return Uri.parse(directionsUri);
	}

	/**
	 * Each contact value controls both its row and that row's divider, so an absent value hides
	 * the two together.
	 */
	private void hideEmptyContactRows(View v, DataItem marker) {
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.PHONE), R.id.geo_marker_phone_layout);
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.PHONE), R.id.geo_marker_phone_divider);
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.EMAIL), R.id.geo_marker_email_layout);
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.EMAIL), R.id.geo_marker_email_divider);
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.WEB_LINK), R.id.geo_marker_web_layout);
		hideIfEmpty(v, marker.getString(GeoLocatorMarkers.WEB_LINK), R.id.geo_marker_web_divider);
	}

	/**
	 * The id must exist in v, since the findViewById result is used directly; a non-empty value
	 * leaves visibility untouched, so this never re-shows a row.
	 */
	private void hideIfEmpty(View v, String value, int layoutResourceId) {
		if (TextUtils.isEmpty(value)) {
			v.findViewById(layoutResourceId).setVisibility(View.GONE);
		}
	}

}
