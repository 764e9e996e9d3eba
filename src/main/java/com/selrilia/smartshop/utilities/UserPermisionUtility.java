/*
 * Keeps a fixed in-memory catalog of app screens and turns it into per-user permission rows
 * through UserPermissionDAO. createScreensForUser writes the rows for one user id.
 * resetAllUsersPermissions deletes all permission rows, then rewrites them for each user returned
 * by UserDAO. areNewScreens compares the count reported by UserPermissionDAO with the catalog
 * size. The stored Context is passed to each DAO these methods create.
 */
package com.selrilia.smartshop.utilities;

import android.content.Context;

import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.dao.UserPermissionDAO;
import com.selrilia.smartshop.model.Screen;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.model.UserPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserPermisionUtility {
    /**
     * Set only by the constructor and handed to every DAO built in this class.
     */
    Context context;
    public  UserPermisionUtility(Context context)
    {
        this.context = context;
    }
    /**
     * Builds a new list of 29 entries on every call, each with status "1". Adding or removing an
     * entry changes the size that areNewScreens compares against.
     */
    private List<Screen> getScreensFromMemory() {
        List<Screen> screens = new ArrayList<>();
        screens.add(new Screen("inv1", "Inventory List", "1"));
        screens.add(new Screen("sto2", "Stock Adjustment", "1"));
        screens.add(new Screen("pur3", "Purchase List", "1"));
        screens.add(new Screen("cus4", "Customers", "1"));
        screens.add(new Screen("sal5", "Enter Sales / Quotation", "1"));
        screens.add(new Screen("sal6", "Sales List", "1"));
        screens.add(new Screen("onh7", "Quotation", "1"));
        screens.add(new Screen("exp8", "Expenses", "1"));
        screens.add(new Screen("pay9", "Customer Payment", "1"));
        screens.add(new Screen("use29", "Admin User", "1"));
        screens.add(new Screen("use10", "Other Users", "1"));
        screens.add(new Screen("use11", "User Permissions", "1"));
        screens.add(new Screen("sub12", "Subscription", "1"));
        screens.add(new Screen("sal13", "Sales Report", "1"));
        screens.add(new Screen("inv25", "Inventory Value Report", "1"));
        screens.add(new Screen("pro26", "Profit And Loss Report", "1"));
        screens.add(new Screen("exp27", "Expense Report", "1"));
        screens.add(new Screen("edi28", "Edit Shop", "1"));
        screens.add(new Screen("das14", "Dashboard (Add Item)", "1"));
        screens.add(new Screen("das15", "Dashboard (Add Cust)", "1"));
        screens.add(new Screen("das16", "Dashboard (Enter Sales)", "1"));
        screens.add(new Screen("das17", "Dashboard (Enter Purchase)", "1"));
        screens.add(new Screen("das18", "Dashboard (Profit and Loss)", "1"));
        screens.add(new Screen("das19", "Dashboard (Cust Balance)", "1"));
        screens.add(new Screen("das20", "Dashboard (Low Stock)", "1"));
        screens.add(new Screen("das21", "Dashboard (Top Cust)", "1"));
        screens.add(new Screen("das22", "Dashboard (Sync)", "1"));
        screens.add(new Screen("del23", "Delete Sales Transactions", "1"));
        screens.add(new Screen("del24", "Delete Other Transactions", "1"));

        return screens;
    }

    /**
     * Inserts one permission row per catalog entry for the given user id, which is 29 inserts per
     * call.
     */
    public void createScreensForUser(String user_id)
    {
        UserPermissionDAO userPermissionDAO = new UserPermissionDAO(context);
        // The date is formatted once before the loop, so every row written in one call shares the
        // same yyyy-MM-dd entry date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date();
        String todayS = dateFormat.format(today);

        List<Screen> screens_from_memory =  getScreensFromMemory();

        for( Screen screen : screens_from_memory)
        {
            UserPermission userPermission = new UserPermission();
            userPermission.setRemoteId("");
            userPermission.setUserId(user_id);
            userPermission.setScreenCode(screen.getCode());
            userPermission.setScreenName(screen.getName());
            // The catalog status becomes the row's switch value, so new rows start as "1".
            userPermission.setScreenSwitch(screen.getStatus());
            userPermission.setEntryDate(todayS);
            userPermissionDAO.insertUserPermission(userPermission);
        }
    }

    /**
     * Existing rows are deleted before any are rebuilt, so each user ends up with exactly the
     * catalog's rows. The method returns 1 whatever the DAOs did.
     */
    public int resetAllUsersPermissions() {
        UserPermissionDAO userPermissionDAO = new UserPermissionDAO(context);
        UserDAO userDAO = new UserDAO(context);
        userPermissionDAO.deleteAllUserPermission();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date();
        String todayS = dateFormat.format(today);

        List<User> all_user = userDAO.getAllUsers();
        for(User user : all_user)
        {

            // The catalog is rebuilt for each user, so for example three users produce 3 × 29 = 87
            // inserts.
            List<Screen> screens_from_memory =  getScreensFromMemory();

            for( Screen screen : screens_from_memory)
            {
                UserPermission userPermission = new UserPermission();
                userPermission.setRemoteId("");
                // The numeric user id is stored as text, the same form createScreensForUser
                // receives.
                userPermission.setUserId(String.valueOf(user.getId()));
                userPermission.setScreenCode(screen.getCode());
                userPermission.setScreenName(screen.getName());
                userPermission.setScreenSwitch(screen.getStatus());
                userPermission.setEntryDate(todayS);
                userPermissionDAO.insertUserPermission(userPermission);
            }
        }

        return 1;
    }

    /**
     * Returns true only when the database count is positive and differs from the catalog size. For
     * example, 27 from the database against 29 in memory gives true, and 29 against 29 gives
     * false.
     */
    public boolean areNewScreens() {

        int number_of_screen_db = 0;
        int number_of_screen_memory = 0;

        UserPermissionDAO userPermissionDAO = new UserPermissionDAO(context);
        number_of_screen_db = userPermissionDAO.getNumberOfScreen();

        List<Screen> screens_from_memory =  getScreensFromMemory();

        number_of_screen_memory = screens_from_memory.size();

        // A count of zero returns false, so an empty permission table is not reported as having
        // new screens.
        if(number_of_screen_db > 0) {
            return number_of_screen_db == number_of_screen_memory ? false : true;
        }else{
            return false;
        }
    }
}
