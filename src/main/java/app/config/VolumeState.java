/*
 * Holds a mute flag and a volume under the instance lock, and reads the device's music-stream
 * volume as a fraction of its maximum.
 */
package app.config;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeState {

	private boolean muted = false;
	private static final float DEFAULT_VOLUME = 1.0f;

	private float volume = DEFAULT_VOLUME;

	public static float getSystemVolume(Context context) {
		AudioManager audios = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audios == null) {
			return 0.0f;
		}
		int sm = audios.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int sv = audios.getStreamVolume(AudioManager.STREAM_MUSIC);
		// With volume 7 of max 15 this gives about 0.47; a zero max gives 0 rather than dividing
		// by zero.
		return sm != 0 ? (float) sv / sm : 0.0f;
	}

	private final boolean isVolumeSet() {
		float volume;
		synchronized (this) {
			volume = this.volume;
		}
		return volume >= 0;
	}

	public final synchronized float getVolume() {
		// A negative stored volume counts as unset and reads as 1.0.
		if (isVolumeSet()) {
			return volume;
		} else {
			return DEFAULT_VOLUME;
		}
	}

	public final synchronized void setMuted(boolean muted) {
		this.muted = muted;
	}

	public final synchronized void setVolume(float volume) {
		this.volume = volume;
	}

	public final synchronized boolean isMuted() {
		return muted;
	}
}
