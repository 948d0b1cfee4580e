/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.opengl.font;

/** Nothing is drawn, so fonts need no managing. */
public class FontManager {
}
