/*
 * Reformats an EditText's numeric text with thousands commas on every edit. afterTextChanged
 * detaches itself, normalises leading zeros and points, and strips the existing commas. It then
 * sets the regrouped text from getDecimalFormattedString and moves the cursor to the end before
 * re-attaching. trimCommaOfString removes the commas again so that the value can be parsed.
 */
package com.selrilia.smartshop.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

/**
 * Used to add commas to number
 * */

public class NumberTextWatcherForThousand implements TextWatcher {

    EditText editText;

    public NumberTextWatcherForThousand(EditText editText)
    {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public void afterTextChanged(Editable s) {
        try
        {

            // The setText calls below would fire this watcher again, so it is detached until
            // formatting is done.
            editText.removeTextChangedListener(this);

            String value = editText.getText().toString();

            if (value != null && !value.equals(""))
            {
                if(value.startsWith(".")){
                    // A leading point gets a zero in front of it; "." alone becomes "0.", which the formatting below keeps.
                    editText.setText("0" + value);
                }
                // A leading zero not followed by a point clears the field: "05" becomes empty.
                if(value.startsWith("0") && !value.startsWith("0.")){
                    editText.setText("");

                }
                // Old commas are removed before regrouping, so "1,2345" becomes "12345" and then
                // "12,345".
                String str = editText.getText().toString().replaceAll(",","");
                if (!value.equals(""))
                    editText.setText(getDecimalFormattedString(str));
                // The cursor goes to the end because the text length changes whenever commas are
                // added or removed.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
            return;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached only after an exception. The listener is re-attached so that later edits are
        // still formatted.
        editText.addTextChangedListener(this);
    }

    /**
     * Groups the digits before the point in threes from the right and keeps the fraction as it is.
     * "1234567.89" splits into "1234567" and "89", is built right to left as "1,234,567", and then
     * gets ".89" appended.
     */
    public static String getDecimalFormattedString(String value)
    {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";
        if (lst.countTokens() > 1)
        {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = -1 + str1.length();
        // StringTokenizer gives one token for "12.", so the trailing point is skipped in the loop
        // and kept: the result is "12.".
        if (str1.charAt(-1 + str1.length()) == '.')
        {
            j--;
            str3 = ".";
        }
        for (int k = j;; k--)
        {
            if (k < 0)
            {
                if (str2.length() > 0)
                    str3 = str3 + "." + str2;
                return str3;
            }
            if (i == 3)
            {
                str3 = "," + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
        }
    }


    // This method removes comma of the string
    public static String trimCommaOfString(String string) {

        // Remove if string contains ","
        // otherwise return same string.
        if(string.contains(",")){
            return string.replace(",", "");
        }else{
            return string;
        }
    }
}
