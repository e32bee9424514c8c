/*
 * Holds, beside what ImageSticker keeps, the placement state that a frame editor reads and sets on
 * a photo: its cell rectangle, its source path, whether it sits in a cell, and whether it may be
 * dragged.
 */
package com.km.photo.mixer.textoverimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.km.photo.mixer.graphics.ImageSticker;

/**
 * The user's photo on the frame editor's canvas: in a frame cell (pinned there, shown through the
 * cell's shape) or free in a collage.
 */
public class TextSticker extends ImageSticker {
	private RectF cellRect;
	private String path;
	private boolean inFrame;
	/**
	 * Starts true, so a new sticker can be dragged until setMovable(false) is called; isMovable
	 * reports this flag in place of the ImageSticker answer.
	 */
	private boolean movable = true;

	public TextSticker(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}

	public RectF getCellRect() {
		return cellRect;
	}

	/**
	 * Keeps the caller's RectF object itself, so later changes to that object show through
	 * getCellRect.
	 */
	public void setCellRect(RectF cellRect) {
		this.cellRect = cellRect;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isInFrame() {
		return inFrame;
	}

	public void setInFrame(boolean inFrame) {
		this.inFrame = inFrame;
	}

	@Override
	public boolean isMovable() {
		return movable;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}
}
