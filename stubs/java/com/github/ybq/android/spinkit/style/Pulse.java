/*
 * Stand-in for SpinKit's Pulse loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

/**
 * Draws the shared five-bar wave here, unlike SpinKit, which shows one growing, fading circle.
 */
public class Pulse extends SpinKitDrawable {
}
