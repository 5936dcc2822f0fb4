// Stand-in for the 2D engine (org.anddev.andengine), written from the game's calls.
package org.anddev.andengine.audio.music;

/**
 * A music read from the assets. Nothing is heard; it keeps its playing state, position and
 * looping flag.
 */
public class Music {
	private boolean mPlaying;
	private int mPositionMilliseconds;
	private boolean mLooping;

	Music() {
	}

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
		this.mPositionMilliseconds = 0;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void seekTo(final int pMilliseconds) {
		this.mPositionMilliseconds = pMilliseconds;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}
