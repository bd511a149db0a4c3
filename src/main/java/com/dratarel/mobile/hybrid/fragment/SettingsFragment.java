/*
 * Lists the settings menu items in a ListView, one row per item, each inflated from that item's
 * own row layout. Switch rows get their checked state by instantiating the item's native class
 * through reflection and asking it, as a RowTypeSwitchInterface, whether the setting is on. A tap
 * on a switch row lets a new instance flip the setting and redraws the list. Other rows open
 * through the navigator, and when isMbnkSystem is false the activity's navigation target is marked
 * with setSettings(true).
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.hybrid.menu.RowType;
import com.dratarel.mobile.hybrid.menu.rowtype.interfaces.RowTypeSwitchInterface;

import java.util.ArrayList;

public class SettingsFragment extends BaseNativeFragment {
  public static String SETTINGS_PAGE = "settings";

  /**
   * Plain SETTINGS rows use setting_name; every other row type uses setting_name_with_image.
   */
  public int getSettingNameViewId(RowType rowType){
    return rowType.equals(RowType.SETTINGS)? R.id.setting_name: R.id.setting_name_with_image;
  }

  /**
   * An overridable hook for the list adapter; the application object serves as the adapter's
   * Context.
   */
  protected ArrayAdapter createAdapter(HalApplication activity, ArrayList<NavigationMenuItem> menuItems) {
    return  new SettingsListAdapter(activity, menuItems);
  }

  @Override
  public String pageName() {
    return SETTINGS_PAGE;
  }

  @Override
  public int useFragmentLayoutId() {
    return R.layout.fragment_settings;
  }

  @Override
  public int useTitleId() {
    return R.string.common_title_settings;
  }

  /**
   * Needs a public no-argument constructor on the item's native class; any failure is logged and
   * null is returned.
   */
  public BaseNativeFragment createItemFragment(NavigationMenuItem item) {
    BaseNativeFragment fragment = null;
    try{
       fragment = (BaseNativeFragment) (item
                                                    .getNativeClass()
                                                    .getConstructor()
                                                    .newInstance());
    }catch (Exception ex){
      AppLogger.logException(ex);
    }
    return  fragment;
  }

  protected class SettingsListAdapter extends ArrayAdapter<NavigationMenuItem> {
    protected final  ArrayList<NavigationMenuItem> items;

    public SettingsListAdapter(Context context,ArrayList<NavigationMenuItem> items) {
      // Resource -1 is passed because getView inflates each row itself from the item's row layout.
      super(context, -1, items);
      this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) getContext()
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      NavigationMenuItem item = items.get(position);
      // A new row is inflated on every call; convertView is not reused.
      View rowView = inflater.inflate(item.getRowLayoutId(), parent, false);
      if (item.getRowType().equals(RowType.SWITCH)) {
        bindSwitchState(rowView, item);
      }
      TextView textView = (TextView)rowView.findViewById(getSettingNameViewId(item.getRowType()));
      int menuItemTitle = item.getTitleId();
      // A title id of 0 or less shows the literal text Error instead of a string resource.
      textView.setText(menuItemTitle > 0 ? getString(menuItemTitle) : "Error" );
      return rowView;
    }
  }
  public void bindSwitchState(View rowView, NavigationMenuItem item)
  {
    // Switch rows show the switch and hide the checkmark; INVISIBLE keeps the checkmark's space in
    // the row.
    Switch switchBtn = (Switch)rowView.findViewById(R.id.setting_switch);
    switchBtn.setVisibility(View.VISIBLE);
    ImageView checkmark=(ImageView)rowView.findViewById(R.id.checkmark);
    checkmark.setVisibility(View.INVISIBLE);
    // A fresh instance is created on each bind just to read the current state.
    RowTypeSwitchInterface rowTypeSwitchInterface = (RowTypeSwitchInterface) createItemFragment(item);
    boolean isCurrentRowTypeEnabled = rowTypeSwitchInterface.canSwitchRowType(activity);
    if(isCurrentRowTypeEnabled)
      switchBtn.setChecked(true);
    else
      switchBtn.setChecked(false);
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ListView listView = (ListView)view.findViewById(R.id.settings_list_view);
    ArrayList<NavigationMenuItem> menuItems = activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.Settings);
    ArrayAdapter adapter = createAdapter(getHalApplication(), menuItems);
    listView.setAdapter(adapter);
    final SettingsFragment settingsFragment = this;

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NavigationMenuItem menuItem = (NavigationMenuItem)parent.getItemAtPosition(position);
        if(menuItem.getRowType().equals(RowType.SWITCH)) {
          RowTypeSwitchInterface itemFragment = (RowTypeSwitchInterface) createItemFragment(menuItem);
          itemFragment.switchRowType(activity, getContext(), settingsFragment);
          // Redraws the list so that bindSwitchState reads the new state from a fresh instance.
          adapter.notifyDataSetChanged();
        }else
          activity.getNavigator().openMenuItem(menuItem, null, settingsFragment);
        // Switch toggles never set the settings flag; only navigations from this list do, and only
        // when isMbnkSystem is false.
        if (!getHalApplication().isMbnkSystem() && menuItem.getRowType() != RowType.SWITCH) {
          activity.navigateTo.setSettings(true);
        }
      }
    });
  }
}
