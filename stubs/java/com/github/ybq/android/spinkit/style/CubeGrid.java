/*
 * Stand-in for SpinKit's CubeGrid loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows a grid of cubes.
 */
public class CubeGrid extends SpinKitDrawable {
}
