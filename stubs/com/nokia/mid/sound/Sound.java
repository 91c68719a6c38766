/*
 * Stand-in for the phone's sound API com.nokia.mid.sound.Sound, which no package registry
 * serves. It keeps the tone data it was given and whether it plays; it makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;
	private byte[] data;
	private int type;
	private boolean playing;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	public void play(int loop) {
		playing = true;
	}

	public void stop() {
		playing = false;
	}
}
