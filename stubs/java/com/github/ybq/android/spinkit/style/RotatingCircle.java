/*
 * Stand-in for SpinKit's RotatingCircle loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows a flipping circle.
 */
public class RotatingCircle extends SpinKitDrawable {
}
