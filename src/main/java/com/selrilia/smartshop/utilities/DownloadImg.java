/*
 * Downloads one image over HTTP GET on the calling thread and saves it to a fixed file in the
 * external storage root. start() opens the connection and copies the response body in 1024-byte
 * chunks. It returns the saved path only when the byte count matches the Content-Length header, or
 * when no length was sent. On any error it returns null. The streams and the connection are
 * released in the finally block.
 */
package com.selrilia.smartshop.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImg {

    /**
     * Static, so every instance shares it and each constructor overwrites it. start() reads only
     * the per-instance imageUrl.
     */
    static String url_image;

    private final String imageUrl;

    public DownloadImg(String url_image){
        this.url_image = url_image;
        this.imageUrl = url_image;
    }

    public String start(){

        String downloadedFile = null;
        HttpURLConnection c = null;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(imageUrl);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            File sdCardRoot = Environment.getExternalStorageDirectory();
            // The name is fixed, so each download replaces the file left by the previous one.
            String filename = "downloadedFile.png";

            Log.i("Local filename:", "" + filename);
            File file = new File(sdCardRoot, filename);

            if (file.createNewFile()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);

            is = c.getInputStream();
            // This is -1 when the server sends no length. The size check is then skipped and the
            // path is returned after a full read.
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
            // If Content-Length is 5000 and only 4096 bytes arrived, the check fails and null is
            // returned even though a partial file was written.
            if(total < 0 || downloaded == total) {
                downloadedFile = file.getPath();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ix) {
            ix.printStackTrace();
        } finally {
            // This runs after an exception as well. fos may already be closed at this point, and
            // closing a FileOutputStream again has no further effect.
            closeQuietly(fos);
            closeQuietly(is);
            if (c != null) {
                c.disconnect();
            }
        }
        Log.i("filepath:", " " + downloadedFile);
        return downloadedFile;
    }

    /**
     * Closes the stream if there is one and only logs a close failure, so cleanup of the other
     * resources continues.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }}
