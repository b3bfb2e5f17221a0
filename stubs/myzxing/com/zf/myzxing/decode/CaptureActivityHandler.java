/*
 * Stand-in for the capture library com.zf.myzxing (no registry serves it; it drives a camera):
 * a plain Handler, as BaseActivity.getHandler() hands it on. It decodes nothing.
 */
package com.zf.myzxing.decode;

import android.os.Handler;

public class CaptureActivityHandler extends Handler {
}
