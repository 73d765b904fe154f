/*
 * Stand-in for SpinKit's FadingCircle loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows a ring of fading dots.
 */
public class FadingCircle extends SpinKitDrawable {
}
