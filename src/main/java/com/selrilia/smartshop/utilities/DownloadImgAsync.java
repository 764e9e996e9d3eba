/*
 * Runs the same image download as a background AsyncTask, saving the file into the public Pictures
 * directory. doInBackground fetches the URL given to the constructor with HTTP GET. It streams the
 * body in 1024-byte chunks to a fixed file name and returns the path, or null on error or a size
 * mismatch. onPreExecute and onPostExecute only call super, so this class hands the result to no
 * one. A caller can still read the path through AsyncTask.get().
 */
package com.selrilia.smartshop.utilities;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImgAsync extends AsyncTask<String,Void,String> {


    /**
     * Static, so all tasks share it and each new task overwrites it. The download itself reads the
     * per-instance taskUrl.
     */
    static String url_image;

    private final String taskUrl;

    public DownloadImgAsync(String url_image){
        this.url_image = url_image;
        this.taskUrl = url_image;

    }

    /**
     * Adds nothing to the base class.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... params) {

        // The arguments passed to execute() are not read; the URL always comes from the
        // constructor.
        String downloadedFile = null;
        HttpURLConnection c = null;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(taskUrl);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // Every run writes the same file name here, so a later download replaces an earlier
            // image.
            File sdCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String filename = "downloadedFile.png";

            File file = new File(sdCardRoot, filename);


            if (file.createNewFile()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);

            is = c.getInputStream();
            // This is -1 when the server sends no length.
            int total = c.getContentLength();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            int downloaded = 0;
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                downloaded += len1;
                Log.i("Progress:" , "downloadedSize:"+downloaded+"totalSize:"+total) ;
            }
            fos.close();
            // The path is returned when the bytes read equal Content-Length, or when no length
            // was sent. Otherwise the result is null.
            if(total < 0 || downloaded == total) {
                downloadedFile = file.getPath();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ix) {
            ix.printStackTrace();
        } finally {
            // Both streams are closed again after success or failure, and the connection is always
            // disconnected. fos may already be closed by the normal path above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
        Log.i("filepath:" , " "+downloadedFile) ;
        return downloadedFile;
    }

    /**
     * The path computed in doInBackground arrives here and is not used further.
     */
    @Override
    protected void onPostExecute(String downloadedFile) {
        super.onPostExecute(downloadedFile);
    }


}
