package com.renterio.patch.services.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.renterio.patch.services.SoundService;
import com.renterio.patch.util.ActivityResolver;
import com.renterio.patch.util.ResIds;

import java.io.IOException;

/**
 * Plays either the network stream or a looping local sound, and also reacts to audio focus changes
 * and headset plug broadcasts.
 */
public class SoundServiceImpl extends BroadcastReceiver implements AudioManager.OnAudioFocusChangeListener, SoundService {

	MediaPlayer player = null;
	WifiManager.WifiLock wifiLock = null;
	Toast toast = null;
	ActivityResolver urlResolver= null;
	
	int errorCount = 0;
	boolean useNetwork = true;
	boolean stopped = false, paused =false;


	String streamUrl = null;
	AudioManager audioManager = null;
	Context context;

	
	/**
	 * Leaves context and streamUrl null, so the playback methods need the Context constructor.
	 */
	public SoundServiceImpl()
	{
		
	}

	public SoundServiceImpl(Context context) {

		errorCount = 0;
		this.context = context;
		stopped = false;
		paused = false;
		urlResolver = new ActivityResolver();
		streamUrl = urlResolver.resolveStreamUrl(context.getCacheDir(), context.getString(ResIds.packageNameString));
		// If the resolver returns null, a fixed stream URL is used.
		if(streamUrl==null){
			
			System.out.println("***NULl from net, using default url");
			streamUrl = "http://power-stream.data.lt:8000/PHR";
			
		}
		// The headset broadcast reaches only receivers registered at run time.
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

	}

	/**
	 * Builds a new player on every call, and playback starts later in onPrepared. Errors from
	 * setDataSource are printed, and the player is left unprepared, without resources or listeners.
	 */
	private void prepareStream() {

		this.toast = Toast.makeText(context, "Wait for connection to station", Toast.LENGTH_LONG);
		this.toast.show();

		Uri uri = Uri.parse(streamUrl);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			player.setDataSource(context, uri);

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
			return;
		} catch (SecurityException e) {

			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {

			e.printStackTrace();
			return;
		} catch (IOException e) {

			e.printStackTrace();
			return;
		}

		acquireResources();

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				
				
				// The source depends on errorCount: 1–10 use the package's URL, 11–15 use the
				// "com.renterio.default" lookup, and above 20 the fixed URL. Counts 16–20 keep the
				// first lookup, and a null result keeps the current streamUrl.
				String source = urlResolver.resolveStreamUrl(context.getCacheDir(),context.getString(ResIds.packageNameString));
				errorCount++;
				
				if(errorCount <= 10){
					
					source = urlResolver.resolveStreamUrl(context.getCacheDir(),context.getString(ResIds.packageNameString));					
					
				}
				
				if(errorCount > 10 && errorCount <= 15){
					
					source = urlResolver.resolveStreamUrl(context.getCacheDir(),"com.renterio.default");					
					
				}
				if(errorCount > 20 ){
					

					
					source = "http://power-stream.data.lt:8000/PHR";					
					
				}
				if (source!=null)streamUrl=source;

				

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// Tears down the failed player and rebuilds after 500 ms. errorCount is never
				// reset, so later errors stay in the higher ranges.
				stop();
				prepareStream();

				// Returning false lets MediaPlayer go on to call the completion listener.
				return false;
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (!mp.isPlaying()) {
					toast = Toast.makeText(context, "Playing ", Toast.LENGTH_SHORT);
					toast.show();
					mp.start();
				}

			}
		});

		// When the stream ends, it reconnects after 500 ms, the same way as after an error.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				try {

					Thread.sleep(500);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				stop();
				prepareStream();

			}

		});

		player.prepareAsync();

	}

	/**
	 * stop() releases the Wi-Fi lock and the audio focus taken here.
	 */
	private void acquireResources() {

		// Make sure the media player will acquire a wake-lock while
		// playing. If we don't do that, the CPU might go to sleep while the
		// song is playing, causing playback to stop.

		player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

		// Hold a Wifi lock, which prevents the Wifi radio from going to
		// sleep while the song is playing.

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "SoundServiceLock");

		if (wifiLock != null)
			wifiLock.acquire();

		// Request audio focus for playback

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Playback is wanted again, so a focus gain may restart it until the next stop().
		stopped = false;

		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	}

	private void startPlayer() {

		if (player != null) {

			player.start();

		}
	}

	/**
	 * create() returns an already prepared player, so startPlayer can start it directly. The sound
	 * loops until stop(). A player from an earlier call is released first, with its locks.
	 */
	private void startLocalPlayback() {

		stop();
		player = MediaPlayer.create(context, ResIds.localSound);

		if (player != null) {

			player.setLooping(true);
			acquireResources();
		}
		
		

	}

	@Override
	public void play() {

		// In network mode nothing happens while a player exists. In local mode every call replaces
		// the player with a new one.
		if (useNetwork) {

			if (player == null)
				prepareStream();
		}

		else {
			startLocalPlayback();
			startPlayer();
		}

	}

	@Override
	public void setUseNetwork(boolean use) {

		useNetwork = use;
	}

	@Override
	public void pause() {

		if (player != null && player.isPlaying()) {

			player.pause();
			paused = true;
		}
	}

	@Override
	public void resume() {

		if (player != null && !player.isPlaying()) {

			paused = false;
			player.start();
		}

	}

	@Override
	public void stop() {

		try {
			if (player != null) {

				if (player.isPlaying()) {
					player.stop();
				}

				// stopped holds until acquireResources runs again, so a focus gain after stop()
				// restarts nothing until playback is set up again.
				stopped = true;
				// reset the MediaPlayer so that it's ready to play again
				player.reset();

				// release the media player completely
				player.release();

				player = null;

				if (wifiLock != null) {

					wifiLock.release();
					wifiLock = null;
				}

			}

			if (audioManager != null) {

				audioManager.abandonAudioFocus(this);

			}

			if (toast != null) {

				toast.cancel();
			}
		} catch (Exception e) {

			// Failures while tearing down are ignored
		}

	}
	
	@Override
	public boolean isPlaying(){
		
		return player!= null && player.isPlaying();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		switch (focusChange) {

		case AudioManager.AUDIOFOCUS_GAIN:

			// Only focus gain is handled; on a loss event playback keeps running.
			if (!stopped && !paused) {

				if (player == null) {

					prepareStream();
					player.start();

				}

				else if (!player.isPlaying()) {

					player.start();
				}

			}

			break;
		}

	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))  { 
			
			// State 0 means unplugged and 1 means plugged. Unplugging pauses, but plugging back in
			// does not resume.
			switch (intent.getIntExtra("state", -1)) {
			
			case 0:
				System.out.println("Unplugged**");
				
				if(player!= null && player.isPlaying()){
					
					player.pause();
					paused=true;
				}
				break;
			case 1:

				System.out.println("Plugged");
				
				break;
			default:
				System.out.println("No Idea");
			}



		} 
	}


}
