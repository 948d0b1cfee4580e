/*
 * Timer task that flushes the tracker's pending events without stopping its timer.
 */
package com.am.adlib.stats;

import java.util.TimerTask;

class FlushTask extends TimerTask
{
	final StatsTracker tracker;
	FlushTask(StatsTracker tracker){
		this.tracker = tracker;
	}

    public void run() {
        this.tracker.flush(false);
    }
}
