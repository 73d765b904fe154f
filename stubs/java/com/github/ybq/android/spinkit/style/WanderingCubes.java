/*
 * Stand-in for SpinKit's WanderingCubes loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows two cubes circling a square.
 */
public class WanderingCubes extends SpinKitDrawable {
}
