/*
 * Declares an empty public class with no fields or methods.
 */
package tv.ralleren;

public class DanmakuBase {

}
