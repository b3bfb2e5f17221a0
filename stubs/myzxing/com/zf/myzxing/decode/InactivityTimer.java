/*
 * Stand-in for the capture library com.zf.myzxing (no registry serves it; it drives a camera):
 * only the type that BaseActivity names. It times nothing.
 */
package com.zf.myzxing.decode;

public class InactivityTimer {
}
