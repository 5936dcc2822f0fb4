// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.audio.sound;

/**
 * A sound effect read from the assets. Nothing is heard; it only keeps whether it is playing.
 */
public class Sound {
	private boolean mPlaying;

	Sound() {
	}

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}
}
