/*
 * Turns NavigationMenuItem lists into drawer rows or dashboard grid cells, choosing the layout
 * from each item's type and from whether the parent is a GridView. Actionable types get an icon, a
 * localized label and possibly a badge, while Title and NativeHeader rows show text only. The
 * NativeClientInfo row wires logout and client selection back to MainActivity and is kept in
 * clientInfoView, which setClientName and setLastLogin need before they can write to it. isEnabled
 * makes only the actionable types clickable.
 */
package com.dratarel.mobile.hybrid.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.Drawables;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.hybrid.widget.BadgeTextView;
import com.dratarel.mobile.model.menu.NativeMenuItemType;

import java.util.List;

public class NavigationMenuAdapter extends ArrayAdapter<NavigationMenuItem> {

    protected final Context context;
    /**
     * Source of badge counts and client-info text; the two shorter constructors leave it null,
     * along with actionBarState.
     */
    protected HalApplication.ClientInfo clientInfo;
    protected java.util.List<NavigationMenuItem> items;
    protected MainActivity.ActionBarState actionBarState;
    /**
     * Holds the last inflated client-info row; it is null until getView builds one.
     */
    protected View clientInfoView;
    protected boolean gridMode;

    private MainActivity activity;


    public NavigationMenuAdapter(Context context, MainActivity activity, List<NavigationMenuItem> items) {
        this(context, activity, items, null, null, false);
    }

    public NavigationMenuAdapter(Context context, MainActivity activity, List<NavigationMenuItem> items, boolean gridMode) {
        this(context, activity, items, null, null, gridMode);
    }

    /**
     * dashMode is stored as gridMode. drawer_row is only the resource handed to ArrayAdapter,
     * since getView inflates its own layouts.
     */
    public NavigationMenuAdapter(Context context, MainActivity activity, List<NavigationMenuItem> items, MainActivity.ActionBarState actionBarState, HalApplication.ClientInfo clientInfo, boolean dashMode) {
        super(context, R.layout.drawer_row, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.actionBarState = actionBarState;
        this.clientInfo = clientInfo;
        this.gridMode = dashMode;
    }

    /**
     * Clickability depends on type alone: the five actionable types are enabled, while headers,
     * titles and the client-info row are not. Items marked disabled stay clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        NavigationMenuItem item = items.get(position);
        switch (item.getType()) {
            case Action:
            case ActionOpenWeb:
            case Native:
            case WebViewAjax:
            case WebViewLoad:
                return true;
            case NativeClientInfo:
            case NativeHeader:
            case Title:
            default:
                return false;
        }
    }

    /**
     * Returns "Error" instead of throwing when the id has no string resource, such as a titleId
     * left at 0 when NavigationMenuItem.configure fails on the type.
     */
    protected String getLabel(int resId) {

        try {
            return getActivity().getString(resId);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return "Error";
    }

    public MainActivity.ActionBarState getActionBarState() {
        return actionBarState;
    }

    public MainActivity getActivity() {
        return activity;
    }

    public NavigationMenuItem getMenuItem(int position) {
        return items.get(position);
    }

    public java.util.List<NavigationMenuItem> getItems() {
        return items;
    }

    /**
     * Writes to both the stored client info and the visible name. It does nothing before the
     * client-info row exists or when the name is empty, so the old text stays.
     */
    protected void setClientName(String name) {
        if (clientInfoView == null || TextUtils.isEmpty(name)) {
            return;
        }

        clientInfo.setClientId(name);
        TextView clientName = (TextView) clientInfoView.findViewById(R.id.clientinfo_client_name);
        clientName.setText(name);
    }

    public void setItems(List<NavigationMenuItem> items) {
        this.items = items;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView;
        int layoutId;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NavigationMenuItem item = items.get(position);
        NativeMenuItemType type = item.getType();

        // Grid cells are chosen by the parent's class, not by the gridMode flag.
        boolean isDashMode = parent instanceof GridView;

        switch (type) {
            case Action:
            case ActionOpenWeb:
            case Native:
            case WebViewAjax:
            case WebViewLoad: {
                TextView textView;
                ImageView imageView;

                if (isDashMode) {
                    layoutId = R.layout.row_dash_grid;
                    rowView = inflater.inflate(layoutId, parent, false);
                    imageView = (ImageView)rowView.findViewById(R.id.grid_row_image);
                    textView = rowView.findViewById(R.id.grid_row_text);
                    // Transparent by default; when the resource flag is on, a selector drawable
                    // built from the activity's primary color replaces it.
                    rowView.setBackgroundColor(Color.TRANSPARENT);
                    if (context.getResources().getBoolean(R.bool.enable_dash_view_select_background)) {
                        Drawable selectDrawable = Drawables.getSelectorDrawable(getActivity().getPrimaryColor());
                        rowView.setBackground(selectDrawable);
                    }
                } else {
                    layoutId = R.layout.drawer_row;
                    rowView = inflater.inflate(layoutId, parent, false);
                    imageView = rowView.findViewById(R.id.drawer_row_icon);
                    textView = rowView.findViewById(R.id.drawer_row_text);
                }
                int iconId = item.getIconId();

                // 0 means configure found no icon name, so the layout's own image stays.
                if (iconId != 0) {
                    imageView.setImageResource(iconId);
                }

                // Only these two icons get badges: ic_menu_communication_center takes
                // clientInfo.getBuildNumber() and ic_menu_edocuments takes getPlatformId().
                // setBadge skips null or 0.
                if (iconId == R.drawable.ic_menu_communication_center) {
                    setBadge(rowView, clientInfo.getBuildNumber());
                }
                if (iconId == R.drawable.ic_menu_edocuments) {
                    setBadge(rowView, clientInfo.getPlatformId());

                }
                String label = getLabel(item.getTitleId());
                textView.setText(label);

                // Dims only the icon, to 25% opacity; the label and isEnabled are unaffected.
                if (item.isDisabled()) {
                    imageView.setAlpha(0.25f);
                }
                break;
            }
            case NativeClientInfo: {
                layoutId = R.layout.drawer_row_client_info;
                rowView = inflater.inflate(layoutId, parent, false);

                // Each view looked up in this branch is null-checked before use.
                TextView lastLoginLabel = (TextView)rowView.findViewById(R.id.clientinfo_last_login_label);
                TextView logout = (TextView)rowView.findViewById(R.id.drawer_row_logout);

                if (lastLoginLabel != null) {
                    lastLoginLabel.setText(activity.getResources().getString(R.string.common_menu_label_lastlogin));
                }

                if (logout != null) {
                    logout.setText(activity.getResources().getString(R.string.menu_top_logout));
                }

                LinearLayout logoutLayout = (LinearLayout)rowView.findViewById(R.id.drawer_row_logout_layout);
                if(logoutLayout != null) {
                    logoutLayout.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            getActivity().performLogout();
                        }
                    });
                }

                View clientSelectorLayout = rowView.findViewById(R.id.clientinfo_client_selector);
                if (clientSelectorLayout != null) {
                    clientSelectorLayout.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            NavigationMenuAdapter.this.getActivity().onClientSelectorClicked(v);
                        }
                    });
                }

                // Assigned before the two setters, which return early while clientInfoView is
                // null. The device id fills the name field and the app version fills the
                // last-login field.
                this.clientInfoView = rowView;
                setClientName(this.clientInfo.getDeviceId());
                setLastLogin(this.clientInfo.getAppVersion());
                break;
            }

            case Title: {
                layoutId = R.layout.drawer_row_title;
                rowView = inflater.inflate(layoutId, parent, false);

                TextView textView = rowView.findViewById(R.id.drawer_row_header_text);
                String label = getLabel(item.getTitleId());
                // Sentence case, so "MAIN MENU" becomes "Main menu"; the empty check keeps
                // charAt(0) from failing on an empty label.
                if (!TextUtils.isEmpty(label)) {
                    label = Character.toUpperCase(label.charAt(0)) + label.substring(1).toLowerCase();
                }
                textView.setText(label);
                break;
            }

            case NativeHeader:
                layoutId = R.layout.drawer_row_header;
                rowView = inflater.inflate(layoutId, parent, false);

                TextView textView = rowView.findViewById(R.id.drawer_row_header_text);
                // Unlike the Title branch, a missing text view is tolerated here.
                if (textView != null) {
                    textView.setText(getLabel(item.getTitleId()));
                }
                break;
            default:
                // Types outside the cases above get no row; the call logs and returns null.
                AppLogger.logInfo("Unknown adapter type.");
                return null;
        }

        return rowView;
    }

    /**
     * Shows badgeNumber on the row's badge view, so 3 shows 3, while a 0 or null count leaves the
     * badge as the layout inflated it. The null check runs first because comparing a null Integer
     * to 0 would unbox and throw.
     */
    protected void setBadge(View view, Integer badgeNumber) {
        if (view == null) {
            return;
        }
        if (badgeNumber == null || badgeNumber == 0) {
            return;
        }
        BadgeTextView badgeView = (BadgeTextView) view.findViewById(R.id.drawer_row_badge);
        if (badgeView != null) {
            badgeView.setBadgeNumber(badgeNumber);
        }
    }

    /**
     * Also records lastLogin in clientInfo; an empty value leaves the row untouched.
     */
    protected void setLastLogin(final String lastLogin) {
        if (clientInfoView == null) {
            return;
        }
        if (!TextUtils.isEmpty(lastLogin)) {
            this.clientInfo.setAppVersion(lastLogin);
            TextView clientName = clientInfoView.findViewById(R.id.clientinfo_last_login);
            clientName.setText(lastLogin);

            TextView labelName = clientInfoView.findViewById(R.id.clientinfo_last_login_label);
            // Lowercases the label text, so "Last Login" becomes "last login"; repeating this on
            // later calls changes nothing.
            labelName.setText(labelName.getText().toString().toLowerCase());
        }
    }
}
