/*
 * Lists app screens with their code, name and an on/off switch for a single user. Flipping a
 * switch writes "1" or "0" for that user and screen code through UserPermissionDAO. Each row map
 * supplies "screenCode", "screenName" and "screenSwitch", and the switch's starting state comes
 * from "screenSwitch". isEnabled returns false for every row, so the switch is the only control
 * that reacts.
 */
package com.selrilia.smartshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserPermissionDAO;

import java.util.HashMap;
import java.util.List;

public class UserPermissionListAdapter extends ArrayAdapter<HashMap<String, String>> {
    View v;

    private Context context;
    /**
     * The user whose permissions are edited, fixed when the adapter is created.
     */
    private String userId;

    public UserPermissionListAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> objects, String userId) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.userId = userId;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused, so the switch may still show the state of the row it held
        // before.
        v = view;
        /* create a new view of my layout and inflate it in the row */
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.user_permission_list_item, null);
        }

        /* Extract item from the array */
        final HashMap<String, String> listViewItem = getItem(position);

        if (listViewItem != null) {
            // get the TextView from the layout file
            final TextView screenCode = (TextView) v.findViewById(R.id.screen_code);

            if (screenCode != null) {
                screenCode.setText(listViewItem.get("screenCode"));
            }

            TextView screenName = (TextView) v.findViewById(R.id.screen_name);
            if (screenName != null) {
                screenName.setText(listViewItem.get("screenName"));
            }
            final Switch screenSwitch = (Switch) v.findViewById(R.id.screen_switch);
            // "1" checks the switch and "0" unchecks it. Any other value leaves a recycled switch
            // in its earlier state. A missing "screenSwitch" key throws NullPointerException.
            if (screenName != null) {

                if(listViewItem.get("screenSwitch").equals("1")) {
                    screenSwitch.setChecked(true);
                }
            }

            if(listViewItem.get("screenSwitch").equals("0")) {
                screenSwitch.setChecked(false);
            }

            // A click listener fires on user taps but not on setChecked, so the binding above
            // never writes to the database.
            screenSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UserPermissionDAO userPermissionDAO = new UserPermissionDAO(context);
                    String updatePermission = "";
                    // By the time the click listener runs, the switch has already toggled, so
                    // isChecked gives the new state.
                    if(screenSwitch.isChecked()) {
                        updatePermission = "1";
                    }else{
                        updatePermission = "0";
                    }
                    // The screen code is read from the row's text view at tap time, which holds
                    // the code bound to this row.
                    userPermissionDAO.updateUserPermisionSwitch(updatePermission,userId,screenCode.getText().toString());
                }
            });
        }
        return v;
    }


    @Override
    public boolean isEnabled(int position) {
        // The rows are disabled for list selection, while the switch inside each row still takes
        // taps.
        return false;
    }
}
