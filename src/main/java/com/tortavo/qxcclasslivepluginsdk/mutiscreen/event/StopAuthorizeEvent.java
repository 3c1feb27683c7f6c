package com.tortavo.qxcclasslivepluginsdk.mutiscreen.event;

/**
 * The teacher ended the auxiliary device's authorisation.
 */
public class StopAuthorizeEvent {
}
