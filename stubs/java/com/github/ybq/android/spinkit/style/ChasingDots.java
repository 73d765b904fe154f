/*
 * Stand-in for SpinKit's ChasingDots loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows two dots chasing.
 */
public class ChasingDots extends SpinKitDrawable {
}
