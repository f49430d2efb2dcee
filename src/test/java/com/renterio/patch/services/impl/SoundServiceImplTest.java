/*
 * Robolectric tests of SoundServiceImpl built directly on the application. They cover local
 * looping playback, the fixed fallback URL, the URL chosen by errorCount after player errors, and
 * resuming on audio focus. Host.start supplies the server the URLs are resolved from.
 */
package com.renterio.patch.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.renterio.patch.Host;
import com.renterio.patch.util.ActivityResolver;
import com.renterio.patch.util.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceImplTest {

	/**
	 * The URL used when the server gives none.
	 */
	static final String FIXED = "http://power-stream.data.lt:8000/PHR";

	@Before
	public void setUp() throws Exception {
		Host.start(80);
	}

	@Test
	public void localModeLoopsTheBundledSound() {
		SoundServiceImpl service = new SoundServiceImpl(RuntimeEnvironment.getApplication());
		service.setUseNetwork(false);
		service.play();
		assertTrue(service.isPlaying());
		assertTrue(service.player.isLooping());
		assertEquals(ResIds.localSound, shadowOf(service.player).getSourceResId());
		MediaPlayer first = service.player;
		// A second play ends the first player and makes a new one.
		service.play();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(service.isPlaying());
	}

	@Test
	public void nothingResolvedFallsBackToTheFixedUrl() {
		// Every lookup now gets a 404; Host.start in the next setUp resets the address.
		ActivityResolver.serverAddress += "missing/";
		assertEquals(FIXED, new SoundServiceImpl(RuntimeEnvironment.getApplication()).streamUrl);
	}

	@Test
	public void playerErrorsReResolveTheUrlByTheirCount() {
		SoundServiceImpl service = new SoundServiceImpl(RuntimeEnvironment.getApplication());
		service.play();
		// Runs what play posted to the main looper before any errors are raised.
		shadowOf(Looper.getMainLooper()).idle();
		String[] expected = { "http://localhost:8000/stream/default", "http://localhost:8000/stream/patch", FIXED };
		int[] countBefore = { 10, 15, 20 };
		for (int i = 0; i < expected.length; i++) {
			service.errorCount = countBefore[i];
			// A what of 1 is MEDIA_ERROR_UNKNOWN; with the count at 10, 15 and 20 beforehand, the
			// URL becomes the default file's, then the package file's, then the fixed one.
			shadowOf(service.player).invokeErrorListener(1, 0);
			assertEquals(expected[i], service.streamUrl);
		}
	}

	@Test
	public void focusGainResumesUnlessStopped() {
		SoundServiceImpl service = new SoundServiceImpl(RuntimeEnvironment.getApplication());
		service.setUseNetwork(false);
		service.play();
		service.player.pause();
		service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.isPlaying());
		// After stop, a focus gain does not restart playback.
		service.stop();
		service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(service.isPlaying());
	}
}
