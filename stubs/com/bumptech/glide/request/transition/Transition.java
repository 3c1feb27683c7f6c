/*
 * Stand-in for Glide 4's com.bumptech.glide.request.transition.Transition (see Glide): results
 * are delivered without an animation, so none is ever passed.
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
