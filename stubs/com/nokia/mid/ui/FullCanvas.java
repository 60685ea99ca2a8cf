package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a MIDP 2.0 Canvas
 * that is in full screen mode from its constructor.
 */
public abstract class FullCanvas extends Canvas {

	/**
	 * Commands can be added here, which Nokia's FullCanvas refuses with IllegalStateException.
	 */
	protected FullCanvas() {
		// Canvas's own method, as a subclass may override setFullScreenMode.
		super.setFullScreenMode(true);
	}
}
