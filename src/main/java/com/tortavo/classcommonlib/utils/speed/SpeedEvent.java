package com.tortavo.classcommonlib.utils.speed;

/**
 * Posted on the EventBus after each speed-test round: the average delay in ms and its level (1
 * best to 7 worst).
 */
public class SpeedEvent {
    private final double delay;
    private final int level;

    public SpeedEvent(double delay, int level) {
        this.delay = delay;
        this.level = level;
    }

    public double getDelay() {
        return delay;
    }
}
