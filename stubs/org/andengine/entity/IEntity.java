/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.entity;

/** A node of the scene graph. */
public interface IEntity {
	IEntity getParent();

	void setParent(IEntity pEntity);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	float getWidth();

	float getHeight();

	void setPosition(float pX, float pY);

	/** Turns a point in scene coordinates into this entity's own, whose origin is its bottom-left corner. */
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
