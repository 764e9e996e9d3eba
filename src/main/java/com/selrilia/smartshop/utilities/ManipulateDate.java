package com.selrilia.smartshop.utilities;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers built on SimpleDateFormat patterns. A new formatter is created on every call.
 */
public class ManipulateDate {
    /*
     * User constructor to create clean object so that constant parameter
     * is availabe in all of the user class methods
     */
    private Context context;
    public ManipulateDate(Context context) {

        this.context = context;
    }


    /*
     * Add days to date
     * Input parameter; String date, int days
     * Output: string in form of date
     */
    public String addDays(String date, int days){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls over months and years, e.g. 3 days after the 30th of a 31-day month
        // gives the 2nd. Negative days go back.
        cal.add(Calendar.DATE, days);
        String addDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        return addDate;
    }

    /*
     * Compare date with current date
     * Input parameter; String date in form of yyyy-MM-dd
     * Output: boolean
     */
    public boolean compareDateWithCurentDate(String checkDate){

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate2 = sdf.format(cal.getTime());

        // Plain string comparison works because zero-padded yyyy-MM-dd sorts in date order.
        // checkDate must use that format. Today itself, or an empty string, gives false.
        int dateDifference = currentdate2.compareTo(checkDate);
        //below code will be true if current date < todate(checkdate)
        return dateDifference < 0 ? true : false;

    }


    /*
     * Formating date
     * Input parameter; String initial format, String end format, String date
     * Output: date in end format, or empty string if it cannot be parsed
     */
    public String formatDate(String date_initDateFormat,String endDateFormat, String date) {

        String initDateFormat, endDateFormat2;

        // Both format arguments must be non-null. An empty string selects the default pattern.
        initDateFormat = date_initDateFormat.equals("") ? "yyyy-MM-dd HH:mm:ss" : date_initDateFormat;
        endDateFormat2 = endDateFormat.equals("") ? "EEEE d 'de' MMMM 'del' yyyy" : endDateFormat;

        SimpleDateFormat sdf = new SimpleDateFormat(initDateFormat, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(endDateFormat2, Locale.getDefault());
        Date parsedDate;
        String formattedDate = "";
        try {
            parsedDate = sdf.parse(date);
            formattedDate = formatter.format(parsedDate);
        } catch (Exception e) {
        } return formattedDate;
    }

    /*
     * Get the start date of the current month
     * Input parameter; int dateFormat ==> 1 is dd/MM/yyyy, else is yyyy-MM-dd
     * Output; String
     */
    public String getFirstDateOfCurrentMonth(int dateFormat) {
        Calendar aCalendar = Calendar.getInstance();

        //-- Set date to the first of month
        aCalendar.set(aCalendar.DATE, 1);

        DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
        if(dateFormat == 1){
            FORMATTER = new SimpleDateFormat("dd/MM/yyyy");
        }
        String firstDateOfTheCurrentMonth = FORMATTER.format(aCalendar.getTime());
        return firstDateOfTheCurrentMonth;
    }

    /*
     * Get the current date
     * Input parameter; int dateFormat ==> 1 is dd/MM/yyyy, else is yyyy-MM-dd
     * Output; String
     */
    public String getCurrentDate(int dateFormat) {
        // Returns today's date; only the output format varies.
        Calendar aCalendar = Calendar.getInstance();

        int endDateDay = aCalendar.getActualMaximum(Calendar.DATE);
        DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
        if(dateFormat == 1){
            FORMATTER = new SimpleDateFormat("dd/MM/yyyy");
        }
        String endDateOfTheCurrentMonth = FORMATTER.format(aCalendar.getTime());
        return endDateOfTheCurrentMonth;
    }

    /*
     * The current date and time in the yyyy-MM-dd HH:mm:ss form of the ModifiedDate stamps.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /*
     * Get the number of days between two dates
     * Input parameter; Date date1, Date date2
     * Output; int
     */
    public int getDaysDifference(Date date1, Date date2) {
        // A null on either side yields 0 rather than an exception.
        if (date1 == null || date2 == null)
            return 0;

        // Divides the millisecond gap by 86,400,000 and truncates toward zero: 36 hours gives 1,
        // and date2 before date1 gives a negative result.
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
    }

}
