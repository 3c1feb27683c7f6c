/*
 * Stand-in for ijkplayer's tv.ralleren.ijk.media.player.IjkTimedText: a subtitle text holder
 * handed to OnTimedTextListener (the project reads none of it).
 */
package tv.ralleren.ijk.media.player;

import android.graphics.Rect;

public final class IjkTimedText {
    private final Rect bounds;
    private final String text;

    public IjkTimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
