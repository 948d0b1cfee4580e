/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.opengl.texture;

/** Nothing is drawn, so no texture reaches a GPU. */
public class TextureManager {
}
