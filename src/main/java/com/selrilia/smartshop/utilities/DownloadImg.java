package com.selrilia.smartshop.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImg {

    /**
     * Static, so every instance shares the URL from the most recent constructor call.
     */
    static String url_image;

    public DownloadImg(String url_image){
        this.url_image = url_image;
    }

    /**
     * Blocking network call, so it must run off the main thread. Returns the file path, or null on
     * failure or a size mismatch.
     */
    public String start(){

        String downloadedFile = null;

        try {
            URL url = new URL(url_image);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(true);
            c.connect();

            File sdCardRoot = Environment.getExternalStorageDirectory();
            // Fixed file name, so each download overwrites the previous one.
            String filename = "downloadedFile.png";

            Log.i("Local filename:", "" + filename);
            File file = new File(sdCardRoot, filename);

            if (file.createNewFile()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);

            InputStream is = c.getInputStream();
            // This is -1 when the server sends no length. The path is then never returned, even
            // after a full read.
            int total = c.getContentLength();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            int downloaded = 0;
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                downloaded += len1;
                Log.i("Progress:", "downloadedSize:" + downloaded + "totalSize:" + total);
            }
            fos.close();
            // A short read leaves a partial file on disk but returns null.
            if(downloaded == total) {
                downloadedFile = file.getPath();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ix) {
            ix.printStackTrace();
        }
        Log.i("filepath:", " " + downloadedFile);
        return downloadedFile;
    }}
