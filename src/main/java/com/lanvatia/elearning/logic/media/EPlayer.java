/*
 * Plays audio through one shared MediaPlayer that reads each path from the local media server on
 * MediaServer.port rather than from the file directly. A call to play resets the player, points it
 * at that loopback URL and prepares it asynchronously. Because the class registers itself as the
 * prepared listener, onPrepared starts playback. onCompletion then notifies the listener given to
 * the most recent play call. stop releases the player and sets it to null, and the next play
 * rebuilds it through init.
 */
package com.lanvatia.elearning.logic.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.media.service.MediaServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

public class EPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	private MediaPlayer mediaPlayer;
	/**
	 * Lazily created by getInstance and shared by every caller.
	 */
	private static EPlayer ePlayer;
	/**
	 * Replaced on each play call and cleared by stop, so only the most recent caller is notified
	 * when playback completes.
	 */
	private EPlayerListener completedListener;
	
	private EPlayer(){
		init();
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot each build an instance with
	 * its own MediaPlayer.
	 */
	public static synchronized EPlayer getInstance(){
		if (ePlayer == null){
			ePlayer = new EPlayer();
		}
		return ePlayer;
	}
	
	private void init(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Registering this object as both listeners makes prepareAsync lead to onPrepared, and the
		// end of playback lead to onCompletion.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}
	
	public void play(String path){
		play(path, null);
	}
	
	public boolean isPlaying(){
		if (mediaPlayer != null){
			return mediaPlayer.isPlaying();
		}else{
			return false;
		}
	}
	
	public void play(String path, EPlayerListener completedListener){
		
		// Failures are logged inside checkLegal and not thrown, so play carries on with the same
		// path either way.
		checkLegal(path);
		
		this.completedListener = completedListener;
		try {
			// The player is null after stop has released it, so it is rebuilt here.
			if (mediaPlayer == null){
				init();
			}
			// reset returns a used player to the idle state, which MediaPlayer requires before
			// setDataSource can be called again.
			mediaPlayer.reset();
			// audio is streamed through the local media server
			mediaPlayer.setDataSource("http://127.0.0.1:" + MediaServer.port + "?path="
					+ URLEncoder.encode(String.valueOf(path), "UTF-8"));
			// The path is URL-encoded above, so "/sdcard/a b.mp3" is sent as
			// "?path=%2Fsdcard%2Fa+b.mp3", and a null path becomes "null". Preparation runs in the
			// background, and playback begins in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Errors from setDataSource or prepareAsync are only printed, and the caller gets no
			// signal.
			e.printStackTrace();
		}
	}
	
	private void checkLegal(String path){
		try {
			if (TextUtils.isEmpty(path)){
				throw new FileNotFoundException("File path is empty.");
			}
			
			// Paths starting with "assets:papers" skip the file check. Any other path must name an
			// existing regular file.
			if (!path.startsWith("assets:papers")){
				File file = new File(path);
				if (!file.exists() || !file.isFile()){
					throw new FileNotFoundException(path + " does not exist or is not a file.");
				}
			}
		} catch (FileNotFoundException e) {
			Logger.e(EPlayer.class.getSimpleName(), e);
		}
	}
	
	public void pause(){
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
	
	public void start(){
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	public void stop(){
		// The player is stopped and released only while it is playing. The listener is cleared in
		// every case.
		if (mediaPlayer != null && isPlaying()){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		completedListener = null;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (completedListener != null) {
			completedListener.onCompleted();
		}
	}
	
	public interface EPlayerListener{
		void onCompleted();
	}
}
