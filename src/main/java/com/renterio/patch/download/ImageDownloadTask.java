/*
 * Downloads and decodes one image over HTTP off the UI thread. doInBackground calls loadBitmap
 * with the execute arguments, and onPostExecute passes the result to deliverBitmap on the UI
 * thread, which subclasses override to use the image.
 */
package com.renterio.patch.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	
    /**
     * Only params[0], the image URL, is read; the result is null when an IOException occurs or
     * when BitmapFactory cannot decode the stream.
     */
    protected Bitmap loadBitmap(String... params) {
    	Bitmap bitmap = null;
    	InputStream inputStream = null;
    	HttpURLConnection conn = null;
    	try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	
    	return bitmap;
    }

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverBitmap(bitmap);
	}
	
	protected void deliverBitmap(Bitmap bitmap)
	{
		super.onPostExecute(bitmap);
	}

}
