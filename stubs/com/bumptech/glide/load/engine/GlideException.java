/*
 * Stand-in for Glide 4's com.bumptech.glide.load.engine.GlideException (see Glide): why a load
 * failed.
 */
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
