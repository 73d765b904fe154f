/*
 * Stand-in for SpinKit's Wave loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

public class Wave extends SpinKitDrawable {
}
