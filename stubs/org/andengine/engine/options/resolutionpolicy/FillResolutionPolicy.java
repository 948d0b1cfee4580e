/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.engine.options.resolutionpolicy;

/** Stretches the camera over the whole view, as Engine's touch conversion does. */
public class FillResolutionPolicy {
}
