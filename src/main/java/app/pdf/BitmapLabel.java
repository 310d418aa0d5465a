/*
 * Holds a bitmap with its position, target width and alignment for drawing.
 */
package app.pdf;

import android.graphics.Bitmap;

public class BitmapLabel {

	public HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;
	public VerticalAlign verticalAlign = VerticalAlign.TOP;
	public Bitmap bitmap;
	public float x;
	public float y;
	public float width;

	public BitmapLabel(Bitmap bitmap, float x, float y, float width) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
	}

	/**
	 * Keeps the aspect ratio: a 200×100 bitmap at width 50 gives height 25.
	 */
	public float getScaledHeight() {
		return (width / (bitmap != null ? bitmap.getWidth() : 0)) * (bitmap != null ? bitmap.getHeight() : 0);
	}

}
