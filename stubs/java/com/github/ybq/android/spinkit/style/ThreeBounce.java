/*
 * Stand-in for SpinKit's ThreeBounce loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows three bouncing dots.
 */
public class ThreeBounce extends SpinKitDrawable {
}
