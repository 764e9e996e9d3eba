/*
 * Manages the store's non-admin users through one form and a list. onCreate reads the session from
 * the "MyPref" preferences, fills the navigation header, wires the create, clear and delete
 * buttons, and makes a list-row click load that user into the form. The hidden user_id field
 * carries the mode: "0" means a new user and any other id means editing or deleting that user.
 * CreateUser validates, then updates or inserts; an insert also creates per-screen permission rows
 * and marks a sync. After a save or delete, clearCreateUserForm resets the id to "0" and loadUser
 * rebuilds UserList, which row clicks read by position.
 */
package com.selrilia.smartshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.Sync;
import com.selrilia.smartshop.utilities.UserPermisionUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersActivity extends BaseActivity {
    private DrawerLayout mDrawerLayout;

    ListView lv;

    /**
     * One map per listed user, keyed id, fName, lName and username; its indices match the list
     * rows because the same list is bound to the adapter.
     */
    ArrayList<HashMap<String, String>> UserList =
            new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> UserPermissionList =
            new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        Window window = this.getWindow();
        // Keeps the keyboard closed when the screen opens, even though the form has text fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SharedPreferences sharedPreferences = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final String storeId = sharedPreferences.getString("storeId", "");
        final String userId = sharedPreferences.getString("userId", "");
        String companyName = sharedPreferences.getString("companyName", "");
        String userName = sharedPreferences.getString("userName", "");
        String deviceId = sharedPreferences.getString("deviceId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        UserDAO UDAO = new UserDAO(this);
        // The userId saved in preferences must match a stored user, because this user's first and
        // last name fill the header below.
        User userN = UDAO.getUserById(userId);

        View hView =  navigationView.getHeaderView(0);
        TextView nav_company_name = (TextView)hView.findViewById(R.id.nav_company_name);
        TextView nav_sub_user_name =  (TextView)hView.findViewById(R.id.nav_sub_user_name);
        TextView nav_company_sub = (TextView)hView.findViewById(R.id.nav_company_sub);

        nav_company_name.setText(companyName);
        nav_sub_user_name.setText("User: " + userN.getFirstName() +" "+ userN.getLastName());
        // storeId is stored as a decimal string, so it is parsed as a float and rounded for
        // display, e.g. "12.0" shows as 12; an empty or non-numeric value throws
        // NumberFormatException.
        nav_company_sub.setText("Store Id: "+Math.round(Float.parseFloat(storeId)));




        Button createUser = findViewById(R.id.btn_create_user);

        createUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateUser();

            }
        });

        Button clearUserFields = findViewById(R.id.btn_cancel_user_data);

        clearUserFields.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCreateUserForm();

            }
        });


        final Button deleteUser  = findViewById(R.id.btn_delete);

        deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final TextView userId = findViewById(R.id.user_id);
                final String user_id = userId.getText().toString();

                // "0" is the new-user marker written by clearCreateUserForm, and "" is a field
                // never filled, so either one means no user is selected.
                if(user_id.equals("0") || user_id.equals("")) {
                    Toast.makeText(UsersActivity.this, "Select user from list", Toast.LENGTH_SHORT).show();
                    Toast.makeText(UsersActivity.this, "Select user from list", Toast.LENGTH_SHORT).show();

                }else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UsersActivity.this);
                    // set title
                    alertDialogBuilder.setTitle("Delete User");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Are you sure you want to delete user?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    UserDAO userDAO = new UserDAO(UsersActivity.this);

                                    // The selected id is read before the dialog opens and captured
                                    // as final, so the user that was chosen is the one deleted.
                                    long count = userDAO.deleteUser("0", user_id );

                                    // The form and list refresh only when the returned count shows
                                    // something was deleted; otherwise the dialog just closes.
                                    if (count > 0) {
                                        clearCreateUserForm();
                                        loadUser();
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }

            }
        });


        // Fills UserList before the click listener is attached, because that listener reads it by
        // row position.
        loadUser();


        ListView view = findViewById(R.id.users_listing_view);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                UserDAO userDAO = new UserDAO(UsersActivity.this);
                // The position indexes UserList, which setUserListView bound to the adapter, so
                // the row's "id" entry is the user to load.
                User user = userDAO.getUserById(UserList.get(position).get("id"));

                TextView userId = findViewById(R.id.user_id);
                TextInputEditText first_name = findViewById(R.id.first_name);
                TextInputEditText last_name = findViewById(R.id.last_name);
                TextInputEditText userNames = findViewById(R.id.user_name);
                TextInputEditText password = findViewById(R.id.password);
                TextInputEditText confirm_password = findViewById(R.id.confirm_password);

                // Writing a non-zero id switches the form to edit mode, so the next CreateUser
                // updates this user and the delete button targets it.
                userId.setText(String.valueOf(user.getId()));
                first_name.setText(user.getFirstName());
                last_name.setText(user.getLastName());
                userNames.setText(user.getUsername());
                // Both password fields receive the stored password, so saving without changes
                // passes the match check.
                password.setText(user.getPassword());
                confirm_password.setText(user.getPassword());

            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Users");
    }

    /**
     * Saves the form. Validation stops at the first failing check and shows its message in
     * err_layout. A hidden id above zero updates that user, and an id of 0 inserts a new one.
     */
    protected void CreateUser() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String storeId = sharedPreferences.getString("storeId", "");

        UserDAO userDAO = new UserDAO(this);

        final TextView userId = findViewById(R.id.user_id);
        TextInputEditText first_name = findViewById(R.id.first_name);
        TextInputEditText last_name = findViewById(R.id.last_name);
        TextInputEditText user_name = findViewById(R.id.user_name);
        TextInputEditText password = findViewById(R.id.password);
        TextInputEditText confirm_password = findViewById(R.id.confirm_password);

        LinearLayout err_layout = findViewById(R.id.err_layout);
        TextView frm_msg = findViewById(R.id.frm_msg);


        LinearLayout ok_layout = findViewById(R.id.ok_layout);
        TextView ok_frm_msg = findViewById(R.id.ok_frm_msg);


        // The hidden field must hold an integer string; clearCreateUserForm writes "0" and a row
        // click writes the user's id.
        long user_id = Integer.parseInt(userId.getText().toString());
        // The user already holding this email, if any; it may only be the one being edited.
        User emailOwner = userDAO.getUserByUsername(user_name.getText().toString().toLowerCase());

        // Checks run in this order and return at the first failure, so only one message shows at a
        // time; clearCreateUserForm hides err_layout again.
        if (TextUtils.isEmpty(first_name.getText().toString())) {
            frm_msg.setText("Enter First Name");
            err_layout.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(last_name.getText().toString())) {
            frm_msg.setText("Enter Last Name");
            err_layout.setVisibility(View.VISIBLE);
            return;
        } else if (TextUtils.isEmpty(user_name.getText().toString())) {
            frm_msg.setText("Enter Email");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }  else if (!Patterns.EMAIL_ADDRESS.matcher(user_name.getText().toString()).matches()) {
            frm_msg.setText("Enter A Valid Email");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }  else if (TextUtils.isEmpty(password.getText().toString())) {
            frm_msg.setText("Enter Password");
            err_layout.setVisibility(View.VISIBLE);
            return;
        } else if (!password.getText().toString().equals(confirm_password.getText().toString())) {
            frm_msg.setText("Password And Confirm Password Did Not Match");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }  else if (emailOwner != null && emailOwner.getId() != user_id) {
            frm_msg.setText("Email Exist");
            err_layout.setVisibility(View.VISIBLE);
            return;
        }


        // By this point every field is known to be non-empty, since confirm_password equals a
        // non-empty password, so this holds whenever validation passed.
        if (!TextUtils.isEmpty(first_name.getText().toString()) && !TextUtils.isEmpty(last_name.getText().toString())
                && !TextUtils.isEmpty(user_name.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())
                && !TextUtils.isEmpty(confirm_password.getText().toString())  )
        {

            User user = new User();
            // Both new and edited users are saved as non-admin ("0") and active ("1") with an
            // empty remote id; loadUser lists only users whose admin flag is not "1".
            user.setRemoteId("");
            user.setFirstName(first_name.getText().toString());
            user.setLastName(last_name.getText().toString());
            user.setUsername(user_name.getText().toString());
            user.setPassword(password.getText().toString());
            user.setAdmin("0");
            user.setActive("1");

            // A negative id matches neither branch, so nothing is saved, yet the form is still
            // cleared below.
            if (user_id  > 0) {
                userDAO.updateUser(user, String.valueOf(user_id));
            } else if (user_id  == 0) {
                // A positive result is treated as the new user's id and passed to
                // createScreensForUser, so the new account gets permission rows for each screen.
                long count = userDAO.createUser(user);

                if (count > 0) {
                    UserPermisionUtility userPermisionUtility = new UserPermisionUtility(this);
                    userPermisionUtility.createScreensForUser(String.valueOf(count));
                    // Only a successful insert marks a sync; updates do not call Sync.setSync.
                    Sync.setSync(this);
                }
            }

            // Runs after an update or an insert, even one that returned 0, and returns the form to
            // new-user mode.
            clearCreateUserForm();
            loadUser();
        }

    }

    /**
     * Rebuilds UserList from every stored user except those whose admin flag is "1", rebinds the
     * list, then sizes the ListView to fit all rows.
     */
    protected void loadUser() {
        UserList.clear();

        UserDAO userDAO = new UserDAO(this);
        List<User> userList = userDAO.getAllUsers();

        for(User user:userList) {
            if(!user.getAdmin().equals("1")) {
                HashMap<String, String> users = new HashMap<String, String>();
                users.put("id", String.valueOf(user.getId()));
                users.put("fName", user.getFirstName());
                users.put("lName", user.getLastName());
                users.put("username", user.getUsername());
                UserList.add(users);
            }
        }

        setUserListView(UserList);

        final ListView lv = findViewById(R.id.users_listing_view);
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        // Each row gets 70dp converted to pixels, e.g. 4 users at density 2.0 give 4 × 70 × 2 =
        // 560 px; an empty list collapses to a height of 0.
        layoutParams.height = (int) (UserList.size() * 70 * getResources().getDisplayMetrics().density);
        lv.setLayoutParams(layoutParams);
        lv.requestLayout();

    }


    /**
     * Returns the form to new-user mode by writing "0" into the hidden id, blanks every input and
     * the error text, and hides err_layout.
     */
    protected void clearCreateUserForm() {

        final TextView userId = findViewById(R.id.user_id);
        TextInputEditText first_name = findViewById(R.id.first_name);
        TextInputEditText last_name = findViewById(R.id.last_name);
        TextInputEditText user_name = findViewById(R.id.user_name);
        TextInputEditText password = findViewById(R.id.password);
        TextInputEditText confirm_password = findViewById(R.id.confirm_password);

        LinearLayout err_layout = findViewById(R.id.err_layout);
        TextView frm_msg = findViewById(R.id.frm_msg);

        userId.setText("0");
        first_name.setText("");
        last_name.setText("");
        user_name.setText("");
        password.setText("");
        confirm_password.setText("");
        frm_msg.setText("");

        err_layout.setVisibility(View.GONE);

    }

     /**
      * Maps each user's fName, lName and username to the three text views of users_view and shows
      * the count in the title, e.g. "User List (3)".
      */
     private void setUserListView(ArrayList<HashMap<String, String>> UserList) {


         TextView listTitleView = findViewById(R.id.list_title);



        lv = findViewById(R.id.users_listing_view);
        SimpleAdapter adapter = new SimpleAdapter(this, UserList,
                R.layout.users_view,

                new String[]{"fName", "lName", "username"},
                new int[]{R.id.first_name, R.id.last_name, R.id.user_name});


        listTitleView.setText("User List ("+UserList.size()+")");


        lv.setAdapter(adapter);

    }

}
