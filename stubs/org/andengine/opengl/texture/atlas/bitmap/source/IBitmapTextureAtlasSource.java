/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.opengl.texture.atlas.bitmap.source;

/** The source of one image placed on a bitmap atlas. */
public interface IBitmapTextureAtlasSource {
}
