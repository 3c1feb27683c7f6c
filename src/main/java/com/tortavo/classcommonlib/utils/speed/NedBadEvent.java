package com.tortavo.classcommonlib.utils.speed;

/**
 * Posted on the EventBus when the network has stayed bad long enough to tell the user.
 */
public class NedBadEvent {
}
