/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener (the library decodes
 * only in native code): told at the end of each loop of a GifDrawable.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** loopNumber counts the loops played so far from 0. */
    void onAnimationCompleted(int loopNumber);
}
