package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: draws images
 * flipped and rotated through MIDP 2.0's Graphics.drawRegion. A manipulation is a rotation
 * (counter-clockwise, in degrees) applied first, then the flips.
 */
public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int FLIP_VERTICAL = 0x4000;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_180 = 180;
	public static final int ROTATE_270 = 270;

	// MIDP transforms by counter-clockwise quarter turns
	private static final int[] TURNED = { Sprite.TRANS_NONE, Sprite.TRANS_ROT270,
			Sprite.TRANS_ROT180, Sprite.TRANS_ROT90 };
	// MIDP transforms of a mirrored image by clockwise quarter turns
	private static final int[] MIRRORED = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90,
			Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int turns = (manipulation & 0x1fff) / 90;
		boolean mirror = (manipulation & FLIP_HORIZONTAL) != 0;
		// A vertical flip is a horizontal one turned half way round.
		if ((manipulation & FLIP_VERTICAL) != 0) {
			mirror = !mirror;
			turns += 2;
		}
		// Rotating counter-clockwise, then mirroring, is mirroring, then rotating clockwise.
		int transform = mirror ? MIRRORED[turns % 4] : TURNED[turns % 4];
		graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}
}
