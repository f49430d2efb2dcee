/*
 * Declares playback controls, plus a switch for whether playback uses the network.
 */
package com.renterio.patch.services;

public interface SoundService {
	
	public void play();
	public void setUseNetwork(boolean use);
	public void pause();
	public void resume();
	public void stop();
	public boolean isPlaying();
}
