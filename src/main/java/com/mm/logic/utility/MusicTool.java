package com.mm.logic.utility;

import android.media.MediaActionSound;

/** The app's short sounds: sound 0 is the capture (shutter) sound. */
public class MusicTool {
	private final MediaActionSound mSound = new MediaActionSound();

	public MusicTool() {
		mSound.load(MediaActionSound.SHUTTER_CLICK);
	}

	/** Plays the sound once; loop is not used. */
	public void playSound(int sound, int loop) {
		if (sound == 0) {
			mSound.play(MediaActionSound.SHUTTER_CLICK);
		}
	}
}
