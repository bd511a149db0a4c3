/*
 * Base for fragments whose screens are built natively. It reports that no network is needed, and
 * it sets the activity title from the subclass's useTitleId whenever the view is created or the
 * fragment is shown again. It can send back navigation to a stored callee fragment, and it offers
 * keyboard and fingerprint helpers. The inner DataSetter collects text and click listeners per
 * view id through chained calls and writes them all to the views in a single render call.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

import java.util.Collection;
import java.util.HashMap;

public abstract class BaseNativeFragment extends AbstractBaseFragment {
    /**
     * Fragment to return to on back; when it is set, useBackPressed navigates there and reports
     * the press as handled.
     */
    protected AbstractBaseFragment calleeFragment = null;

    private JsonData jsonData = null;

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    public boolean useKeepAliveFrame() {
        return false;
    }

    public AbstractBaseFragment getCalleeFragment() {
        return calleeFragment;
    }

    public void setCalleeFragment(AbstractBaseFragment calleeFragment) {
        this.calleeFragment = calleeFragment;
    }

    /**
     * While no data has been set, each call returns a new empty JsonData that is not stored, so
     * callers never get null but changes to that object are not kept.
     */
    public JsonData getJsonData() {
        if (jsonData == null) {
            return new JsonData();
        }
        return jsonData;
    }

    public void setJsonData(JsonData jsonData) {
        this.jsonData = jsonData;
    }

    public boolean useBackPressed() {
        if (calleeFragment!=null) {
            activity.getNavigator().returnToFragment(calleeFragment);
            return true;
        }
        return false;
    }

    /**
     * Subclasses return a string resource id; zero or a negative value leaves the title blank.
     */
    public abstract int useTitleId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle();
        }
    }

    protected void setTitle() {
        int titleId = useTitleId();
        if (titleId>0) {
            activity.setTitle(titleId);
        } else {
            // Leaves spot for title blank
            activity.setTitle("");
        }
    }

    public void hideKeyboard(View myView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
    }

    public void showKeyboard(View focusView)
    {
        // The keyboard is requested only when the view actually takes focus.
        if (focusView.requestFocus())
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focusView, 0);
        }
    }

    public MainActivity.ActionBarState useActionBarState(String pageId)
    {
        return MainActivity.ActionBarState.Back;
    }

    public static boolean isFingerPrintSupported(Context context) {
        final FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
        // A null service means the device gives no fingerprint support; only hardware presence is
        // checked here, not enrolment.
        if (fingerprintManager == null) {
            return false;
        }
        return fingerprintManager.isHardwareDetected();
    }

    public static boolean isFingerprintEnrolled(Context context) {

        // Hardware is checked first, so enrolment is queried only when a sensor is reported.
        if (isFingerPrintSupported(context)) {
            final FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                return fingerprintManager.hasEnrolledFingerprints();
            }
        }
        return false;
    }

    /**
     * Records text and listeners keyed by view id and writes them only in render; a later call for
     * the same id replaces the earlier entry.
     */
    public class DataSetter {

        HalApplication app;
        View rootView;
        HashMap<Integer,Field> fields = new HashMap<>();
        /**
         * When true, render upper-cases every non-null text before setting it.
         */
        Boolean allCaps = false;

        public DataSetter(HalApplication app, View rootView) {
            this.app = app;
            this.rootView = rootView;
        }
        public DataSetter(HalApplication app, View rootView, boolean allCaps) {
            this.app = app;
            this.rootView = rootView;
            this.allCaps = allCaps;
        }

        public DataSetter setTextRes(int id, int textId) {
            // A zero resource id falls back to the common error label instead of passing 0 to
            // getString.
            if (textId==0) {
                textId = R.string.common_label_error;
            }
            return putField(id, getString(textId), null);
        }

        public DataSetter setTextResWithListener(int id, int textId, View.OnClickListener listener) {
            return putField(id, getString(textId), listener);
        }

        public DataSetter setClickListener(int id, View.OnClickListener listener) {
            return putField(id, null, listener);
        }

        public DataSetter setText(int id, String text) {
            return putField(id, text, null);
        }

        public DataSetter putField(int id, String text, View.OnClickListener listener) {
            // The view is looked up now; if it is missing, the null is stored and render later
            // skips it.
            View v = rootView.findViewById(id);
            Field f = new Field(v, id, text, listener);
            fields.put(id, f);
            return this;
        }

        public DataSetter setTextColor(int id, int colorResource) {
            // Colour is applied at once, not in render, and only to ids already added through
            // putField; calling it before the text setter for that id does nothing.
            Field f = fields.get(id);
            if (f!=null) {
                View v = f.view;
                int color = app.getResources().getColor(colorResource);
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextColor(color);
                } else if (v instanceof Button) {
                    Button bt = (Button) v;
                    bt.setTextColor(color);
                }
            }
            return this;
        }

        public View getView(int id) {
            Field f = fields.get(id);
            if (f!=null) {
                View v = fields.get(id).view;
                return v;
            }
            return rootView.findViewById(id);
        }

        public DataSetter setIcon(int id, String iconName) {
            View icon = rootView.findViewById(id);
            if (icon!=null) {
                Context context = getContext();
                String mDrawableName = iconName;
                // Resolves a drawable by its name in this package, so iconName "ic_phone" would
                // load R.drawable.ic_phone; the view at id is cast to ImageView.
                int resID = context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
                ((ImageView)icon).setImageDrawable(app.getResources().getDrawable( resID ));
            }
            return this;
        }

        /**
         * Execute button or text view real rendering on allocated fields
         */
        public void render() {
            // Iteration follows HashMap order, not insertion order; each field that has a view is
            // made visible even when its text is null, and its listener is attached if one was
            // given.
            Collection<Field> col = fields.values();
            for (Field f: col) {
                View view = f.view;
                if (view!=null) {
                    String text = f.text;
                    if (Boolean.TRUE.equals(allCaps) && text!=null) {
                        text = text.toUpperCase();
                    }
                    if (view instanceof TextView && text!=null) {
                        TextView tv = (TextView) view;
                        tv.setText(text);
                    } else if (view instanceof Button && text!=null) {
                        Button bt = (Button) view;
                        bt.setText(text);
                    }
                    view.setVisibility(View.VISIBLE);
                    if (f.listener!=null) {
                        view.setOnClickListener(f.listener);
                    }
                }
            }
        }

        class Field {
            View view;
            int id;
            String text;
            View.OnClickListener listener;

            public Field(View view, int id, String text, View.OnClickListener listener) {
                this.view = view;
                this.id = id;
                this.text = text;
                this.listener = listener;
            }
        }

    }
}
