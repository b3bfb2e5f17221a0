/*
 * Stand-in for the capture library com.zf.myzxing (no registry serves it; it drives a camera):
 * only the type that BaseActivity names. No camera is opened.
 */
package com.zf.myzxing.camera;

public class CameraManager {
}
