/*
 * Picks camera preview and picture sizes through one shared rule. Sizes are sorted from smallest
 * to largest, and the first one at least minWidth wide with an aspect ratio within 0.03 of rate is
 * chosen. When none qualifies, the largest size is used. It is a lazily created singleton holding
 * no per-camera state.
 */
package com.nortavan.feelu.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择相机的预览尺寸与照片尺寸
 */
public class CamParaUtil {
	private static CamParaUtil instance = null;
	// 宽高比允许的误差
	private static final float RATE_TOLERANCE = 0.03f;

	private CamParaUtil() {
	}

	public static synchronized CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	public Camera.Size getPropPreviewSize(List<Camera.Size> list, float rate, int minWidth) {
		return getPropSize(list, rate, minWidth);
	}

	public Camera.Size getPropPictureSize(List<Camera.Size> list, float rate, int minWidth) {
		return getPropSize(list, rate, minWidth);
	}

	/**
	 * 宽度不小于minWidth且宽高比等于rate的最小尺寸；没有时取最大的尺寸
	 */
	private Camera.Size getPropSize(List<Camera.Size> list, float rate, int minWidth) {
		// Sorts a copy so the caller's list, often straight from Camera.Parameters, keeps its
		// order.
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(list);
		Collections.sort(sizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				// Ascending by width, then height, so the loop below returns the smallest match.
				return a.width == b.width ? a.height - b.height : a.width - b.width;
			}
		});
		for (Camera.Size s : sizes) {
			// For a rate of 16/9 (about 1.778), 1280x720 matches at 1.778 and 1280x960 (1.333)
			// does not.
			if (s.width >= minWidth && Math.abs((float) s.width / (float) s.height - rate) <= RATE_TOLERANCE) {
				return s;
			}
		}
		// With no match the largest size is returned; an empty list throws
		// IndexOutOfBoundsException here.
		return sizes.get(sizes.size() - 1);
	}
}
