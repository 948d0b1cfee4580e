/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.engine.handler;

/** Called by the engine on each of its steps. */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
