/* Stand-in for AndEngine, which no registry serves here: only the members the game calls. It draws nothing. */
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

/** An engine that updates its handlers a fixed number of steps a second. */
public class FixedStepEngine extends Engine {
	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions, pStepsPerSecond);
	}
}
