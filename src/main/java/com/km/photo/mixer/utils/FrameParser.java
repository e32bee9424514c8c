/*
 * Builds one FrameCell per cell entry and one FrameItem per frame from the org.json tree, all or
 * nothing, and then sorts the list before returning it.
 */
package com.km.photo.mixer.utils;

import com.km.photo.mixer.freecollage.bean.FrameCell;
import com.km.photo.mixer.freecollage.bean.FrameItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parses the "json" file of a frame pack:
 * {"frames": [{"image": "frame_1.png", "width": 240, "height": 360,
 *              "cells": [{"x": 120, "y": 100, "width": 160, "height": 120}, ...]}, ...]}
 * (sizes in pixels of the frame picture; a cell is centred on x, y). The frames come back sorted by
 * picture name without regard to case, the order in which the pictures are paged.
 */
public class FrameParser {
	/** The frames of the pack; an empty list when the text is missing or not of this form. */
	public static List<FrameItem> parse(String json) {
		List<FrameItem> items = new ArrayList<>();
		try {
			// A missing "frames" key, or text that is not a JSON object, throws here and ends up
			// in the catch.
			JSONArray frames = new JSONObject(json).getJSONArray("frames");
			for (int i = 0; i < frames.length(); i++) {
				JSONObject frame = frames.getJSONObject(i);
				// Every frame needs "cells" and every cell needs all four numbers; a single bad
				// entry anywhere drops the whole pack.
				JSONArray cells = frame.getJSONArray("cells");
				List<FrameCell> frameCells = new ArrayList<>();
				for (int j = 0; j < cells.length(); j++) {
					JSONObject cell = cells.getJSONObject(j);
					frameCells.add(new FrameCell((float) cell.getDouble("x"), (float) cell.getDouble("y"),
							(float) cell.getDouble("width"), (float) cell.getDouble("height")));
				}
				// The picture name is stored as given and is the sort key below.
				items.add(new FrameItem(frame.getString("image"), frame.getInt("width"), frame.getInt("height"), frameCells));
			}
		} catch (Exception e) {
			// Returns a fresh empty list rather than the partly filled one, so a caller never gets
			// half a pack.
			return new ArrayList<>();
		}
		Collections.sort(items, new Comparator<FrameItem>() {
			@Override
			public int compare(FrameItem a, FrameItem b) {
				// Names compare character by character, not as numbers, so frame_10.png comes
				// before frame_2.png.
				return a.getImageUrl().compareToIgnoreCase(b.getImageUrl());
			}
		});
		return items;
	}
}
