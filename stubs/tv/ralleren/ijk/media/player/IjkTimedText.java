/*
 * Stand-in for ijkplayer's tv.ralleren.ijk.media.player.IjkTimedText: a subtitle text handed to
 * OnTimedTextListener (the project reads none of it).
 */
package tv.ralleren.ijk.media.player;

public final class IjkTimedText {
}
