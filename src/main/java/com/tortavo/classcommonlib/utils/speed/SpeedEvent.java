package com.tortavo.classcommonlib.utils.speed;

/**
 * Posted on the EventBus after each speed-test round: the average delay in ms.
 */
public class SpeedEvent {
    private final double delay;

    public SpeedEvent(double delay, int level) {
        this.delay = delay;
    }

    public double getDelay() {
        return delay;
    }
}
