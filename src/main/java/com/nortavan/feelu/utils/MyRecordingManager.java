/*
 * Drives one shared voice recorder and one shared media player through static fields, so only one
 * recording and one playback exist at a time across all screens. startRecording writes AMR
 * narrowband mono audio at 12.2 kbps into the voice folder and returns its path. stopRecording
 * ends the take and returns whole seconds, while cancelRecording ends it and deletes the file.
 * startPlay marks the pressed view as playing, sets flags in ShareActivity or ChatAdapter, and
 * prepares playback on a background thread; the completion listener and stopPlay reset those views
 * and flags.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.adapter.ChatAdapter;

import java.io.File;
import java.util.Date;

public class MyRecordingManager {

	/**
	 * Describe the latest recording; cancelRecording deletes through file.
	 */
	private static String filePath, fileName;
	private static MediaRecorder mRecorder = null;
	private static MediaPlayer mPlayer = null;
	private static File file;
	/**
	 * Wall-clock time the latest recording started, read by stopRecording.
	 */
	private static long  startTime;
	/**
	 * The view given to the latest startPlay call; stopPlay resets this view's look.
	 */
	private static View viewButton;


	public static String startRecording() {
		String path = null;
	
		if (mRecorder == null) {
			// Each take gets a fresh recorder; MediaRecorder needs the source, then the format,
			// then the encoder set before setOutputFile and prepare.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioChannels(1);
			mRecorder.setAudioEncodingBitRate(12200);
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
						@Override
						public void onError(MediaRecorder mr, int what, int extra) {}
					});
		} else {
			// Calling again while recording stops the current take; its file stays on disk, and a
			// fresh recorder starts the next one.
			stopRecording();
			return startRecording();
		}
		
		// Named by start time in milliseconds, e.g. 1700000000000.amr.
		fileName = System.currentTimeMillis()+".amr";
		filePath = FileUtil.initPath(2)+"/"+fileName;
		file = new File(filePath);
		mRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
			startTime = new Date().getTime();
			path = filePath;
		} catch (Exception e1) {
			// If prepare or start fails, the recorder is dropped and null returned, so a later
			// stopRecording returns 0.
			mRecorder.release();
			mRecorder = null;
		}
		return path;
	}

	public static void cancelRecording() {
		if (null != mRecorder) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
			// Deletes the latest take's file; stopRecording keeps it instead.
			if (null != file && file.exists() && !file.isDirectory()) {
				file.delete();
			}
		} 
	}

	public static int stopRecording() {
		int recordingTime = 0;
		if (mRecorder != null) {
			try {
				// Stopped right after start, before any audio came, stop throws; the recorder is
				// released all the same.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
			// The cast binds to the millisecond difference, then integer division truncates: 2,999
			// ms gives 2.
			recordingTime = (int) (new Date().getTime() - startTime) / 1000;
		}
		return recordingTime;
	}

	public static void startPlay(Context con,Uri uri,final View view) {
		viewButton = view;
		// Only the two button views change look at start; the chat views only set the shared
		// playing flag.
		switch (view.getId()) {
		case R.id.recordbtn_camera_record_play_id:
			((Button)view).setBackgroundResource(R.drawable.camera_record_stop);
			break;
		case R.id.btn_share_play:
			((ImageButton)view).setBackgroundResource(R.drawable.share_stop_v);
			ShareActivity.isPlaying = true;
			break;
		case R.id.imgv_count_me_recording:
			ChatAdapter.chatHasPlaying = true;
			break;
		case R.id.imgv_count_other_recording:
			ChatAdapter.chatHasPlaying = true;
			break;
		}
		try {
			if (mPlayer != null) {
				// The earlier player, still playing or done, is released before the next one.
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			// prepare blocks while the source loads, so setDataSource, prepare and start run on
			// this thread instead of the caller's.
			new thread(con,uri).start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Restores the view that started this playback to its idle look and clears its
					// playing flag.
					switch (view.getId()) {
					case R.id.recordbtn_camera_record_play_id:
						((Button)view).setBackgroundResource(R.drawable.camera_record_start);
						break;
					case R.id.btn_share_play:
						((ImageButton)view).setBackgroundResource(R.drawable.share_play_v);
						ShareActivity.animDraw.stop();
						ShareActivity.rlayout_playing_show.setVisibility(View.GONE);
						ShareActivity.isPlaying = false;
						break;
					case R.id.imgv_count_me_recording:
						((ImageView)view).setImageResource(R.drawable.chat_anim_record_right_3);
						ChatAdapter.chatHasPlaying = false;
						break;
					case R.id.imgv_count_other_recording:
						((ImageView)view).setImageResource(R.drawable.chat_anim_record_left_3);
						ChatAdapter.chatHasPlaying = false;
						break;
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean stopPlay() {
		if (mPlayer != null) {
			// The camera record button falls to the default branch, which only clears the chat
			// flag and leaves its background as is.
			switch (viewButton.getId()) {
			case R.id.btn_share_play:
				((ImageButton)viewButton).setBackgroundResource(R.drawable.share_play_v);
				ShareActivity.animDraw.stop();
				ShareActivity.rlayout_playing_show.setVisibility(View.GONE);
				ShareActivity.isPlaying = false;
				break;
			case R.id.imgv_count_me_recording:
				ChatAdapter.chatHasPlaying = false;
				break;
			case R.id.imgv_count_other_recording:
				ChatAdapter.chatHasPlaying = false;
				break;
			default:
				ChatAdapter.chatHasPlaying = false;
				break;
			}
			try {
				// A player still being prepared, or whose source failed to load, throws on stop.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mPlayer = null;
		}
		// Always false, whatever was stopped.
		return false;
	}
	
	// 在后台线程中准备并开始播放
	public static class thread extends Thread {
		private Context con;
		private Uri  uri;
		@Override
		public void run() {
			super.run();
				try {
					// Uses whatever player the static field holds when the thread runs.
					mPlayer.setDataSource(con, uri);
					mPlayer.prepare();
					mPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}			
			
		}
		/**
		 * Private, so only startPlay creates these threads.
		 */
		private thread(Context con,Uri uri) {
			super();
			this.con = con;
			this.uri = uri;
		}
		
	}
}
