/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
