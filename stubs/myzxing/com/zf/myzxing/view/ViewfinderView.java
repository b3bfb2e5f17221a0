/*
 * Stand-in for the capture library com.zf.myzxing (no registry serves it; it drives a camera):
 * a plain View whose drawViewfinder() asks for a redraw. It draws no viewfinder.
 */
package com.zf.myzxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
