/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.engine.camera;

/** The rectangle of scene coordinates that the screen shows. */
public class Camera {
	private final float mWidth;
	private final float mHeight;

	/**
	 * Position ignored, unlike AndEngine's Camera.
	 */
	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
