/* Stand-in for the TextDrawable library (not served here): only its type is used. */
package com.amulyakhare.textdrawable;

/**
 * This extends nothing, unlike the library's TextDrawable, which is a ShapeDrawable.
 */
public class TextDrawable {
}
