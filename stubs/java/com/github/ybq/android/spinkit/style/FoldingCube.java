/*
 * Stand-in for SpinKit's FoldingCube loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows four folding cubes.
 */
public class FoldingCube extends SpinKitDrawable {
}
