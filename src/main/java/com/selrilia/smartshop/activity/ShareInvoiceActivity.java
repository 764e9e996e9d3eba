package com.selrilia.smartshop.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import com.selrilia.smartshop.R;

/**
 * Shows the invoice or quotation picture that ScreenShortInvoiceActivity saved as invoice.png in
 * the public Pictures folder, and shares it with any app accepting an image.
 */
public class ShareInvoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_invoice);

        final long saleId = getIntent().getExtras().getLong("SaleId");
        // "INVOICE" or "QUOTE", as passed on by ScreenShortInvoiceActivity.
        final String documentType = getIntent().getExtras().getString("DocumentType");
        final String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/" + "invoice.png";

        getSupportActionBar().setTitle(documentType.equals("QUOTE") ? "Share Quotation" : "Share Invoice");

        // decodeFile gives null when the picture could not be saved, and the view stays empty.
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));

        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = (documentType.equals("QUOTE") ? "Quote No: " : "Invoice No: ") + saleId;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                // A content Uri from the app's FileProvider, which the receiving app is allowed to read.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareInvoiceActivity.this, "com.selrilia.smartshop.fileprovider", new File(path)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(intent, "Share " + title));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareInvoiceActivity.this, "There is no app to share with.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
