/*
 * Stand-in for SpinKit's RotatingPlane loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows a flipping square.
 */
public class RotatingPlane extends SpinKitDrawable {
}
