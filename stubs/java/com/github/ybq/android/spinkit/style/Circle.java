/*
 * Stand-in for SpinKit's Circle loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows a ring of dots.
 */
public class Circle extends SpinKitDrawable {
}
