import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing goes to an off-screen image that paint copies to the screen. Key presses are latched as
 * bits until they are polled, so a press and release between two polls is still reported once.
 */
public abstract class BufferedKeyCanvas extends FullCanvas {

	// Key bits as returned by consumePressedKeys (1 << game action)
	public static final int ACTION_UP = 1 << Canvas.UP;
	public static final int ACTION_DOWN = 1 << Canvas.DOWN;
	public static final int ACTION_LEFT = 1 << Canvas.LEFT;
	public static final int ACTION_RIGHT = 1 << Canvas.RIGHT;
	public static final int ACTION_FIRE = 1 << Canvas.FIRE;
	public static final int ACTION_GAME_A = 1 << Canvas.GAME_A;
	public static final int ACTION_GAME_B = 1 << Canvas.GAME_B;
	public static final int ACTION_GAME_C = 1 << Canvas.GAME_C;
	public static final int ACTION_GAME_D = 1 << Canvas.GAME_D;

	private Image buffer;
	private int pressedKeys;
	private int releasedKeys;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private boolean clipPending;
	public boolean exitRequested = false;

	/**
	 * Creates a new <code>BufferedKeyCanvas</code> with a buffer the size of
	 * the canvas.
	 * 
	 * @param optimised
	 *            ignored
	 */
	protected BufferedKeyCanvas(boolean optimised) {
		// The buffer takes the canvas size at construction and is not resized later.
		buffer = Image.createImage(getWidth(), getHeight());
	}

	/**
	 * Gets the canvas Graphics to be used for drawing operations.
	 * 
	 * @return the canvas buffer
	 */
	protected Graphics getBufferGraphics() {
		return buffer.getGraphics();
	}

	/**
	 * Returns the keys held or pressed since the previous call to this method,
	 * then clears the keys that have been released since. Each key is
	 * represented by the bit <code>1 &lt;&lt; gameAction</code>.
	 * 
	 * @return a bitmap of the pressed keys
	 */
	public int consumePressedKeys() {
		int pressed = pressedKeys;
		// Keys still held keep their bit. A key pressed and released since the last call is
		// returned this time and cleared for the next call.
		pressedKeys &= ~releasedKeys;
		releasedKeys = 0;
		return pressed;
	}

	public void paint(Graphics g) {
		// 剪切区变动处理
		if (clipPending) {
			// clipRect intersects with the current clip and applies to this paint only.
			g.clipRect(clipX, clipY, clipWidth, clipHeight);
			clipPending = false;
		}

		// 绘缓冲区
		DirectUtils.getDirectGraphics(g).drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT, 0);
	}

	public void setClip(int x, int y, int w, int h) {
		clipPending = true;
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
		repaint();
		// serviceRepaints blocks until paint has run, so the buffer is on screen when this
		// returns.
		serviceRepaints();
	}

	public void flush() {
		repaint();
		serviceRepaints();
	}

	protected void keyPressed(int key) {
		// Right soft key
		if (key == -7)
			exitRequested = true;
		int gameAction = getGameAction(key);
		if (gameAction != 0) {
			int bit = 1 << gameAction;
			pressedKeys |= bit;
			// A fresh press cancels a pending release, so the next consume keeps the key.
			releasedKeys &= ~bit;
		}
	}

	/**
	 * Does nothing.
	 */
	public void setFullScreenMode(boolean mode) {
	}

	public void keyReleased(int key) {
		int gameAction = getGameAction(key);
		if (gameAction != 0) {
			releasedKeys |= 1 << gameAction;
		}
	}

}
