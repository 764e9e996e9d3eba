/*
 * Prints a plain-text receipt for one sale to a bonded Bluetooth printer that the user picks by
 * name. onCreate reads the SaleId extra and fills the spinner from populateBluetooth, and the
 * spinner listener stores the chosen name in selectedBluetooth. Pressing print builds the text
 * with invoiceBody on the main thread. A new thread then runs IntentPrint, which calls InitPrinter
 * to open the socket and start the reader, writes the text, and closes the stream and the socket.
 * The socket, the streams and the device are shared fields that the print thread sets. Errors from
 * setup and printing collect in value and are shown as toasts on the main thread.
 */
package com.selrilia.smartshop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrilia.smartshop.R;
import com.selrilia.smartshop.dao.CompanyDAO;
import com.selrilia.smartshop.dao.CustomerDAO;
import com.selrilia.smartshop.dao.SaleDAO;
import com.selrilia.smartshop.dao.UserDAO;
import com.selrilia.smartshop.model.BlueToothDevices;
import com.selrilia.smartshop.model.Company;
import com.selrilia.smartshop.model.Customer;
import com.selrilia.smartshop.model.Sale;
import com.selrilia.smartshop.model.SaleItem;
import com.selrilia.smartshop.model.User;
import com.selrilia.smartshop.utilities.ManipulateDate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PrinterConfigActivity extends AppCompatActivity {
    /**
     * InitPrinter fills these in on the print thread. bluetoothDevice keeps its last match from
     * one print to the next.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket socket;
    BluetoothDevice bluetoothDevice;

    /**
     * These are the streams of the current socket. IntentPrint writes to outputStream, and the
     * reader thread polls inputStream.
     */
    OutputStream outputStream;
    InputStream inputStream;
    Thread workerThread;

    /**
     * Only the reader thread uses this line buffer and its fill position. beginListenForData
     * resets both before it starts that thread.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * The field is volatile so the reader loop sees a stop set on another thread. The loop also
     * sets it itself on an IOException.
     */
    volatile boolean stopWorker;
    /**
     * Setup and print errors are appended here and the text is never cleared, so each toast
     * repeats the earlier messages.
     */
    String value = "";
    Button mainBtn;

    /**
     * This holds the name of the device chosen in the spinner. InitPrinter finds the bonded device
     * by this name.
     */
    String selectedBluetooth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_config);

        // Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // SaleId is read as a string. It is parsed to a long only when printing, and the go-back
        // button passes it on unchanged.
        final Bundle b = getIntent().getExtras();
        final String saleId = b.getString("SaleId");

        populateBluetooth();

        Spinner spinner = findViewById(R.id.btooth_devices);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each spinner item stores the device name as its code, so two bonded devices with
                // the same name look alike here.
                BlueToothDevices category = (BlueToothDevices) adapterView.getSelectedItem();
                selectedBluetooth = category.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mainBtn = findViewById(R.id.btn_print);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invoice text is built from the database before any connection is attempted.
                // A non-numeric SaleId throws here. The blocking connect and write run on their
                // own thread.
                final String body = invoiceBody(Long.parseLong(saleId));
                new Thread(new Runnable() {
                    public void run() {
                        IntentPrint(body);
                    }
                }).start();
            }
        });

        Button btnGoBack = findViewById(R.id.btn_go_back);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts a new SalesDetailActivity instead of finishing, so this screen stays
                // on the back stack.
                Intent intent = new Intent(PrinterConfigActivity.this, SalesDetailActivity.class);
                intent.putExtra("SaleId", saleId);
                startActivity(intent);
            }
        });

    }

    /**
     * Fills the spinner with the names of bonded devices. startActivityForResult does not wait, so
     * the list is read before the user answers the enable prompt, and read again in
     * onActivityResult once Bluetooth is on.
     */
    private void populateBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Request code 0 is the one onActivityResult checks for.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            List<BlueToothDevices> bluetoothCategories = new ArrayList<BlueToothDevices>();


            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();

            // Code and name are both set to the device's name. The ArrayAdapter shows each item
            // through its toString.
            for (BluetoothDevice device : pairedDevices) {
                BlueToothDevices item = new BlueToothDevices();
                item.setCode(device.getName());
                item.setName(device.getName());
                bluetoothCategories.add(item);
            }

            Spinner spinner = findViewById(R.id.btooth_devices);
            ArrayAdapter<BlueToothDevices> dataAdapter = new ArrayAdapter<BlueToothDevices>(this,
                    android.R.layout.simple_spinner_dropdown_item, bluetoothCategories);
            spinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            // A failure here is appended to value and shown at once, since this runs on the main
            // thread. One example is a device with no Bluetooth adapter, where getDefaultAdapter
            // returns null.
            value += e.toString() + "\n" + " InitPrinter " + "\n";
            Toast.makeText(this, value, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both enable prompts use code 0. Once the user turns Bluetooth on, the bonded list is
        // read again and the spinner is refilled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            populateBluetooth();
        }
    }

    /**
     * Opens an RFCOMM socket to the bonded device named selectedBluetooth and starts the reader.
     * connect() blocks, so this runs on the print thread that the click handler starts.
     */
    private void InitPrinter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // If Bluetooth is off, the prompt is only started and the method goes on at once, so
            // the bonded set read next may be empty.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                // The first bonded device whose name equals the spinner choice is used. If none
                // matches, bluetoothDevice keeps its earlier value. If it is still null, the
                // reflection call below throws and the error goes to the catch.
                for (BluetoothDevice pairedDev : pairedDevices) {
                    if (pairedDev.getName().equals(selectedBluetooth)) {
                        bluetoothDevice = pairedDev;
                        break;
                    }
                }

                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Standard Serial Port Profile id
                // The socket is made by createRfcommSocket, found by reflection and invoked with
                // RFCOMM channel 1. It does not come from a service record lookup.
                Method m = bluetoothDevice.getClass().getMethod(
                        "createRfcommSocket", new Class[]{int.class});
                socket=(BluetoothSocket) m.invoke(bluetoothDevice, 1);
                // Discovery is cancelled before connect because a running discovery slows down a
                // connection attempt.
                bluetoothAdapter.cancelDiscovery();
                socket.connect();
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();

                // The reader starts only after both streams of the new socket are set.
                beginListenForData();
            } else {
                // With no bonded devices the streams are left as they were. The write in
                // IntentPrint then fails and goes to its own catch.
                value += "No Devices found";
                showValue();
            }
        } catch (Exception e) {
            value += e.toString() + "\n" + " InitPrinter " + "\n";
            showValue();
        }
    }

    /** Shows the messages gathered in value on the main thread, as the print thread can't toast. */
    private void showValue() {
        // The current text is copied so that later appends don't change what this toast shows.
        final String shown = value;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(PrinterConfigActivity.this, shown, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts a background thread that collects incoming bytes into newline-terminated lines. The
     * Handler posts to the main thread.
     */
    private void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());

            final byte delimiter = 10; // This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // The loop polls available(). Only when bytes are waiting does it read
                            // a chunk and scan it for the delimiter.
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // At a newline, the bytes gathered so far become one US-ASCII
                                    // string and the position resets to 0. The newline itself is
                                    // not stored, so the bytes O, K, 10 give "OK".
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // An IOException ends the loop through stopWorker. This happens, for
                            // example, when available() fails after IntentPrint closes the socket.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void IntentPrint(String bodyText) {
        Byte btPrintLen = Byte.valueOf((byte)bodyText.getBytes().length);
        byte[] startBytes = new byte[]{(byte) 170, (byte) 85, (byte) 2, (byte) 0};
        startBytes[3] = btPrintLen.byteValue();
        // The connect runs on this same thread, so the write below comes after a finished or a
        // failed connect attempt.
        InitPrinter();
        try {
            // The text is sent in the platform default charset. The stream is closed first and
            // then the socket, so each print opens a new connection.
            outputStream.write(bodyText.getBytes());
            outputStream.close();
            socket.close();

        } catch (Exception e) {
            value += e.toString() + "\n" + "Excep IntentPrint " + "\n";
            showValue();
        }
    }

    /**
     * Builds the receipt text for a local sale id. The sale's remote id selects its items, its
     * user id finds the seller and its customer id finds the customer. A missing seller or
     * customer leaves that field blank. The database reads run on the calling thread, which is the
     * main thread when printing.
     */
    public String invoiceBody(long sId){

        CompanyDAO companyDAO = new CompanyDAO(PrinterConfigActivity.this);
        UserDAO userDAO = new UserDAO(PrinterConfigActivity.this);
        SaleDAO cartDAO = new SaleDAO(PrinterConfigActivity.this);
        CustomerDAO customerDAO = new CustomerDAO(PrinterConfigActivity.this);

        Company company = companyDAO.getCompany();
        Sale sale = cartDAO.getSalesById(sId);
        List<SaleItem> saleItems = cartDAO.getSaleItemBySaleId(sale.getRemoteId());
        User soldBy = userDAO.getUserByRemoteId(String.valueOf(sale.getUserId()));
        Customer customer = customerDAO.getCustomerByRemoteId(sale.getCustomerId());

        String soldBy_ = "";
        if (soldBy != null) {
            soldBy_ = soldBy.getFirstName() + " " + soldBy.getLastName();
        }

        String customer_ = "";
        if (customer != null) {
            customer_ = customer.getName();
        }

        // The transaction date must hold a date and a time separated by a space. dt[0] goes to the
        // date reformat and dt[1] is printed as the time. With no space, reading dt[1] throws.
        String []dt = sale.getTransDate().split(" ");
        String date = dt[0];
        String time = dt[1];

        // Format Numbers
        String formattedAmount = String.format("%,.2f", sale.getAmount());
        // Each amount gets digit grouping and two decimals in the default locale, so 1234.5
        // becomes 1,234.50 in an English locale.
        String formattedDiscN = String.format("%,.2f", sale.getDiscountAmount());
        String formattedNAmount = String.format("%,.2f", sale.getNetAmount());
        String formattedTax = String.format("%,.2f", sale.getTaxAmount());
        String formattedPaid = String.format("%,.2f", sale.getPaidAmount());
        String formattedBalance = String.format("%,.2f", sale.getBalance());

        ManipulateDate md = new ManipulateDate(PrinterConfigActivity.this);
        // This turns the date part from year-month-day into day/month/year for display.
        String dateDisplay = md.formatDate("yyyy-MM-dd", "dd/MM/yyyy", date);

        String body = "";

        // Header
        body += ((company.getCompanyName())+ "\n");
        body += ((company.getAddress())+ "\n");
        body += ((company.getPhone())+ "\n");
        // Rules of 30 dashes separate each block of the receipt.
        body += "------------------------------" + "\n";

        body += ("CUSTOMER: " + customer_ + "\n");
        body += ("INVOICE NO: " + sale.getInvoiceNo() + "\n");
        body += ("SOLD BY: " + soldBy_ + "\n");
        body += "------------------------------" + "\n";

        body += ("DATE: " + (dateDisplay) + "\n");
        body += ("TIME: " + (time) + "\n");
        body += "------------------------------" + "\n";

        // Items
        body += "Item\tQty\tAmount\t" + "\n";
        body += "------------------------------" + "\n";

        // Each sale item gives one row of name, quantity and amount separated by tabs, followed by
        // a rule. An empty item list prints only the column headings.
        for (SaleItem item : saleItems) {
            String name = item.getItemName();
            int qty = item.getQuantity();
            float amtF = item.getAmount();

            String amtStr = String.format("%,.2f", amtF);

            body += (name + "\t" + String.valueOf(qty) + "\t" + amtStr);
            body += "\n" + "------------------------------" + "\n";
        }

        // Discount line only when a discount was given
        if (sale.getDiscountAmount() > 0) {
            // The discount is printed in parentheses, so a discount of 50 shows as (50.00).
            body += ("DISCOUNT AMOUNT:" + "\t\t" + "("+formattedDiscN+")");
            body += "\n" + "------------------------------" + "\n";
        }

        // Footer Totals
        body += ("TOTAL:" + "\t\t" + formattedNAmount);
        body += "\n" + "------------------------------" + "\n";

        // TAX AMOUNT and AMOUNT PAID are printed for every sale, even when they are zero.
        body += ("TAX AMOUNT:" + "\t\t" + formattedTax);
        body += "\n" + "------------------------------" + "\n";

        body += ("AMOUNT PAID:" + "\t\t" + formattedPaid);
        body += "\n" + "------------------------------" + "\n";

        // The balance line appears only for a positive balance. A zero or negative balance leaves
        // it out.
        if (sale.getBalance() > 0){
            body += ("BALANCE:" + "\t\t" + formattedBalance);
            body += "\n" + "------------------------------" + "\n";
        }

        // The company print footer must contain ___ at least once, which gives two lines. Without
        // it, footers[1] throws. Text after a second ___ is dropped.
        String[] footers = company.getPrintFooter().split("___");
        body += footers[0];
        body += "\n";
        body += footers[1];
        body += "\n";
        body += "\n";
        body += ".";
        return body;
    }
}
