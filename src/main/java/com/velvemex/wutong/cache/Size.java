package com.velvemex.wutong.cache;

/**
 * A width and height in pixels; ints widen to the float constructor.
 */
public class Size {
	private final float width;
	private final float height;

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
