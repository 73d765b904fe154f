/*
 * Stand-in for SpinKit's DoubleBounce loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows two pulsing circles.
 */
public class DoubleBounce extends SpinKitDrawable {
}
