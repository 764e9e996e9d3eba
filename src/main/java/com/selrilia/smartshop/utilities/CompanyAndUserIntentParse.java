/*
 * Moves a CompanyAndUser between screens by flattening it into Intent extras and rebuilding it
 * from the received Bundle. setIntentExtra writes the store fields, the admin user fields and the
 * device id under fixed string keys. getIntentAsObj reads the same keys back into new
 * ConfirmCompany, ConfirmUser and CompanyAndUser objects. The key strings in the two methods have
 * to stay identical, or the rebuilt object gets null fields.
 */
package com.selrilia.smartshop.utilities;

import android.content.Intent;
import android.os.Bundle;

import com.selrilia.smartshop.model.CompanyAndUser;
import com.selrilia.smartshop.model.ConfirmCompany;
import com.selrilia.smartshop.model.ConfirmUser;

public class CompanyAndUserIntentParse {
    /**
     * Adds the extras to the given intent in place and returns nothing. Both nested objects must
     * be present on cu, because their getters are called directly.
     */
    public void setIntentExtra(Intent intent, CompanyAndUser cu){

        ConfirmCompany confirmCompany = cu.getCompanyDetails();
        ConfirmUser confirmUser = cu.getAdminUser();
        String deviceId = cu.getDeviceId();


        intent.putExtra("StoreId",confirmCompany.getId());
        intent.putExtra("StoreName",confirmCompany.getName());
        intent.putExtra("Address",confirmCompany.getAddress());
        intent.putExtra("Phone",confirmCompany.getPhone());
        intent.putExtra("Email",confirmCompany.getEmail());
        intent.putExtra("State",confirmCompany.getState());
        intent.putExtra("Country",confirmCompany.getCountry());

        /*user details*/
        intent.putExtra("UserId",confirmUser.getId());
        intent.putExtra("UserName",confirmUser.getUserName());
        intent.putExtra("FirstName",confirmUser.getFirstName());
        intent.putExtra("LastName",confirmUser.getLastName());
        intent.putExtra("Password",confirmUser.getPassword());

        /*Device Id*/
        intent.putExtra("DeviceId",deviceId);

    }


    /**
     * Every value is read with Bundle.getString. A missing key, or an extra stored with a
     * non-String type, therefore comes back as null and is set on the model as null rather than
     * raising an error.
     */
    public CompanyAndUser getIntentAsObj(Bundle bundle){

            String id = bundle.getString("StoreId");
            String name = bundle.getString("StoreName");
            String address = bundle.getString("Address");
            String email = bundle.getString("Email");
            String phone = bundle.getString("Phone");
            String state = bundle.getString("State");
            String country = bundle.getString("Country");
            String deviceId = bundle.getString("DeviceId");


            ConfirmCompany confirmCompany = new ConfirmCompany();
            confirmCompany.setId(id);
            confirmCompany.setName(name);
            confirmCompany.setAddress(address);
            confirmCompany.setPhone(phone);
            confirmCompany.setEmail(email);
            confirmCompany.setState(state);
            confirmCompany.setCountry(country);

            String userId = bundle.getString("UserId");
            String username = bundle.getString("UserName");
            String firstName = bundle.getString("FirstName");
            String lastName = bundle.getString("LastName");
            String password = bundle.getString("Password");


            //set User Object
            ConfirmUser confirmUser = new ConfirmUser();
            confirmUser.setId(userId);
            confirmUser.setUserName(username);
            confirmUser.setFirstName(firstName);
            confirmUser.setLastName(lastName);
            confirmUser.setPassword(password);


             // The company, the user and the device id read above are set on the result.
             CompanyAndUser cu = new CompanyAndUser();
            cu.setCompanyDetails(confirmCompany);
            cu.setAdminUser(confirmUser);
            cu.setDeviceId(deviceId);

        return cu;
    }
    }
