/*
 * Builds the fixed side menu: Menu entries grouped under three headers (upload, view, settings),
 * shown through MenuAdapter with separate layouts for header and item rows. A tap forwards the
 * tapped entry's action constant to the MenuSelectionInterface callback set through
 * setInterfaceCallback. setViewsAndListeners runs from onActivityCreated and rebuilds the list
 * each time it is called.
 */
package com.bravadex.photographer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.photographer.interfaces.MenuSelectionInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragments {


    /**
     * Order here is the display order; the adapter and the click handler both index into it by
     * position.
     */
    private List<Menu> menuData;
    private MenuSelectionInterface menuSelectionCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get our fragments layout
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViewsAndListeners();
    }

    @Override
    void setViewsAndListeners() {
        super.setViewsAndListeners();

        // Nine entries: headers at positions 0, 3 and 5, items everywhere else. Header entries
        // carry ACTION_NONE.
        menuData = new ArrayList<Menu>();

        menuData.add(new Menu(Menu.HEADER, getString(R.string.upload_header), Menu.ACTION_NONE));
        menuData.add(new Menu(Menu.ITEM, getString(R.string.photographer_menu_take_a_picture), Menu.ACTION_CAMERA));
        menuData.add(new Menu(Menu.ITEM, getString(R.string.photographer_menu_choose_from_library), Menu.ACTION_LOCAL_LIBRARY));
        menuData.add(new Menu(Menu.HEADER, getString(R.string.view_header), Menu.ACTION_NONE));
        menuData.add(new Menu(Menu.ITEM, getString(R.string.photographer_menu_asset_library), Menu.ACTION_ASSET_LIBRARY));
        menuData.add(new Menu(Menu.HEADER, getString(R.string.settings_header), Menu.ACTION_NONE));

        menuData.add(new Menu(Menu.ITEM, getString(R.string.change_password_link_title), Menu.ACTION_CHANGE_PASSWORD));
        menuData.add(new Menu(Menu.ITEM, getString(R.string.contact_us), Menu.ACTION_CONTACT_US));
        menuData.add(new Menu(Menu.ITEM, getString(R.string.logout), Menu.ACTION_LOGOUT));


        MenuAdapter adapter = new MenuAdapter();

        // Found through the activity's hierarchy, so fragment_menu must be attached there when
        // onActivityCreated runs.
        ListView listView = (ListView) getActivity().findViewById(R.id.menu_list_view);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);

        /*
         * Menu Item Click Handler.
         * 0 - Take a Photograph
         * 1 - Choose from Gallery
         * 2 - Browse Media
         * 3 - Logout
         * 4 - Contact Us
         * 6 - Change Password
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Sends the entry's action, not its position, so reordering menuData does not change
            // what a tap does. Headers are not disabled, so tapping one sends ACTION_NONE. The
            // callback must be set before any tap, or this throws NullPointerException.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuSelectionCallback.getMenuSelected(menuData.get(position).getAction());
            }
        });
    }

    public void setInterfaceCallback(MenuSelectionInterface menuSelectionCallback) {
        this.menuSelectionCallback = menuSelectionCallback;

    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuData.size();
        }

        @Override
        public Menu getItem(int position) {
            return menuData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires the returned type to lie in 0 to getViewTypeCount() minus 1, so
            // Menu.HEADER and Menu.ITEM must stay within 0 and 1 or row recycling breaks.
            return menuData.get(position).getMenuType();
        }

        @Override
        public int getViewTypeCount() {
            // One type per layout, header and item; adding a Menu type needs this raised too.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Menu menuObj = getItem(position);
            ViewHolder holder;
            // ListView only passes back a convertView of the same view type, so a recycled header
            // row is always a header layout and only the text needs resetting. Both layouts must
            // contain view_menu_text.
            if (convertView == null) {
                if (getItemViewType(position) == Menu.HEADER) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.view_menu_header,
                            parent, false);
                } else
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.view_menu_item,
                            parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.view_menu_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(menuObj.getText());
            return convertView;
        }

    }

    private class ViewHolder {
        private TextView text;
    }

}
