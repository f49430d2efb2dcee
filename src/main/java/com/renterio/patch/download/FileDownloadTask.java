package com.renterio.patch.download;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Void, File> {
	
    /**
     * params[0] is the source URL and params[1] the destination path. If an IOException occurs,
     * for example when the connection drops, the partly written file is deleted and null returned.
     */
    protected File downloadFile(String... params) {
    	final int BUFFER_LEN = 1024;
    	InputStream inputStream = null;
    	HttpURLConnection conn = null;
    	File file = null;
    	FileOutputStream fileOutputStream = null;
    	try {
			URL url = new URL(params[0]);
			String fileDest = params[1];
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();
			
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			file = new File(fileDest);
			fileOutputStream = new FileOutputStream(file);
			
			byte[] b = new byte[BUFFER_LEN];
			int bytesRead = 0;
			int size = 0;
			// Copies in 1024-byte chunks. size counts the bytes written but is never returned.
			while((bytesRead = bufferedInputStream.read(b)) != -1)
			{
				size += bytesRead;
				fileOutputStream.write(b, 0, bytesRead);
			}
			
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(file != null)
			{
				file.delete();
				file = null;
			}
		}
		finally
		{
			if(fileOutputStream != null)
			{
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
    	return file;
    }

	@Override
	protected File doInBackground(String... params) {
		return downloadFile(params);
	}

	@Override
	protected void onPostExecute(File file) {
		deliverFile(file);
	}

	/**
	 * Runs on the UI thread with the file, or with null when the download failed.
	 */
	protected void deliverFile(File file)
	{
		super.onPostExecute(file);
	}
}
