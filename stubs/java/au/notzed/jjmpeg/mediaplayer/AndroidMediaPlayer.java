/*
 * Stand-in for jjmpeg's AndroidMediaPlayer (au.notzed.jjmpeg.mediaplayer), the FFmpeg player the
 * app uses for HLS (".m3u8") streams: it hands the url on to android.media.MediaPlayer, which
 * plays HLS itself. getState() is 1 while playing.
 */
package au.notzed.jjmpeg.mediaplayer;

import android.media.MediaPlayer;

public class AndroidMediaPlayer {
	private MediaPlayer player;
	private String url;
	private boolean prepared;
	private int state;

	public static AndroidMediaPlayer CreatePlayer() {
		return new AndroidMediaPlayer();
	}

	/** Plays url; the same url after Pause resumes. */
	public void Play(String url) {
		state = 1;
		if (player != null && url.equals(this.url)) {
			if (prepared) {
				player.start();
			}
			return;
		}
		Stop();
		state = 1;
		this.url = url;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (state == 1) {
					mp.start();
				}
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			state = 0;
		}
	}

	public void Pause() {
		state = 2;
		if (player != null && prepared) {
			player.pause();
		}
	}

	public void Stop() {
		state = 0;
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		url = null;
	}

	public int getState() {
		return state;
	}
}
