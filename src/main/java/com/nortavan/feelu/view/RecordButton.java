package com.nortavan.feelu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.nortavan.feelu.utils.MyRecordingManager;

import java.io.File;

/**
 * Hold to record a voice note, release to finish it. A finished recording of at least one second
 * is handed to the OnFinishedRecordListener; a shorter one is deleted, and a cancelled touch
 * drops the recording.
 */
public class RecordButton extends Button {

	/** Shortest recording, in whole seconds, that counts. */
	private static final int MIN_RECORD_SECONDS = 1;

	private OnFinishedRecordListener finishedListener;
	/** File of the recording in progress, null when none runs. */
	private String recordPath;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// null when the recorder could not start; the release then does nothing.
			recordPath = MyRecordingManager.startRecording();
			break;
		case MotionEvent.ACTION_UP:
			if (recordPath != null) {
				String path = recordPath;
				recordPath = null;
				int seconds = MyRecordingManager.stopRecording();
				if (seconds < MIN_RECORD_SECONDS) {
					new File(path).delete();
				} else {
					finishedListener.onFinishedRecord(path);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (recordPath != null) {
				recordPath = null;
				MyRecordingManager.cancelRecording();
			}
			break;
		}
		return true;
	}

	/** Told the file path of each recording that is finished. */
	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}
}
