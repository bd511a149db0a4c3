/*
 * Displays one banner image: newInstance stores the image bytes and the target URL in the fragment
 * arguments, and onCreateView reads them back. It then decodes the image into a full-size,
 * center-cropped ImageView that opens the URL through the activity's navigator when tapped. Any
 * failure while decoding or building the image view is logged, and the page is returned without
 * the image.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class BannerViewPagerFragment extends Fragment {

    /**
     * Storing the values as arguments lets Android restore them when it recreates the fragment.
     */
    public static BannerViewPagerFragment newInstance(byte[] imageData, String bannerUrl) {
        BannerViewPagerFragment bannerViewPagerFragment = new BannerViewPagerFragment();
        Bundle args = new Bundle();
        args.putByteArray("imageData", imageData);
        args.putString("bannerUrl", bannerUrl);
        bannerViewPagerFragment.setArguments(args);
        return bannerViewPagerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments();
        byte[] bmOptions = args.getByteArray("imageData");
        final String bannerUrl = args.getString("bannerUrl");
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.fragment_view_pager_layout);
        try {
            // Null imageData throws here and is caught below; undecodable bytes make
            // decodeByteArray return null, which leaves the image view empty.
            Bitmap image = BitmapFactory.decodeByteArray(bmOptions, 0, bmOptions.length);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(imageView);

            imageView.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // An empty or missing URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(bannerUrl)) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.getNavigator().openWeb(bannerUrl);
                    }
                }
            });
        } catch (Exception ex) {
            AppLogger.logInfo("Error decoding and displaying banner image.");
            AppLogger.logException(ex);
        }

        return rootView;
    }

    /**
     * Subclasses can supply another layout, which must still contain the
     * fragment_view_pager_layout container.
     */
    protected int getLayoutId() {
        return R.layout.fragment_view_pager;
    }


}
