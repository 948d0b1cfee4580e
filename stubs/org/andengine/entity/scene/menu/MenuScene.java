/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.entity.scene.menu;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * Lays its items out in a column centred on the camera. A press on an item selects it, and a
 * release on the selected item clicks it.
 */
public class MenuScene extends Scene {
	private static final float ITEM_SPACING = 10;

	private final Camera mCamera;
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
	}

	public void buildAnimations() {
		float height = -ITEM_SPACING;
		for (final IMenuItem menuItem : this.mMenuItems) {
			height += menuItem.getHeight() + ITEM_SPACING;
		}
		float top = (this.mCamera.getHeight() + height) / 2;
		for (final IMenuItem menuItem : this.mMenuItems) {
			menuItem.setPosition(this.mCamera.getWidth() / 2, top - menuItem.getHeight() / 2);
			top -= menuItem.getHeight() + ITEM_SPACING;
		}
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		IMenuItem touched = null;
		for (final IMenuItem menuItem : this.mMenuItems) {
			if (menuItem.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				touched = menuItem;
			}
		}
		final IMenuItem selected = this.mSelectedMenuItem;
		if (selected != null && pSceneTouchEvent.getAction() != MotionEvent.ACTION_MOVE) {
			selected.onUnselected();
			this.mSelectedMenuItem = null;
		}
		if (touched == null) {
			return false;
		}
		// A move onto another item keeps the old selection, and a release clicks only the item
		// that was pressed. AndEngine's MenuScene also selects an item on ACTION_MOVE.
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			touched.onSelected();
			this.mSelectedMenuItem = touched;
		} else if (pSceneTouchEvent.isActionUp() && touched == selected && this.mOnMenuItemClickListener != null) {
			final float[] local = touched.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			this.mOnMenuItemClickListener.onMenuItemClicked(this, touched, local[0], local[1]);
		}
		return true;
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
				float pMenuItemLocalY);
	}
}
