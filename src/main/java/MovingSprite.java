import javax.microedition.lcdui.Image;

/**
 * This class provides additional movement operations on top of the 
 * standard <code>AnimatedSprite</code>.
 */
public class MovingSprite extends AnimatedSprite {

	private int speed;
	public int direction;
	private int startX;
	private int startY;

    /**
     * Create a new <code>MovingSprite</code> from the specified image.
     *
     * @param image the image to use as the sprite source
     * @param frameWidth the width of a single frame
     * @param frameHeight the height of a single frame
     */
	public MovingSprite(Image image, int frameWidth, int frameHeight) {
		// Speed and direction stay 0 until startMoving is called.
		super(image, frameWidth, frameHeight);
	}

    /**
     * Configures the <code>MovingSprite</code> to start moving.
     *
     * @param speed the movement speed in pixels per update
     * @param direction the direction of the sprite to move
     */
	public void startMoving(int speed, int direction) {
		this.speed = speed;
		this.direction = direction;
		// Keeps the position the sprite had when it started moving.
		startX = getX();
		startY = getY();
	}

    /**
     * Translates the sprite by one step relative to the current position and movement speed.
     */
	public void move() {
		// 0 = left, 1 = right, 2 = up, 3 = down
		switch (direction) {
		// A direction outside 0 to 3 matches no case, and the sprite stays put.
		case 0:
			translate(-speed, 0);
			break;
		case 1:
			translate(speed, 0);
			break;
		case 2:
			// Up is negative y because screen y grows downward.
			translate(0, -speed);
			break;
		case 3:
			translate(0, speed);
			break;
		}
	}

}
