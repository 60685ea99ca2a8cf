import javax.microedition.lcdui.Image;

public class ChaserSprite extends AnimatedSprite {

    private int curX;
    private int curY;
    private int speed = 1;

    public ChaserSprite(Image img, int fwidth, int fheight) {
        super(img, fwidth, fheight);
    }

    /**
     * Moves one speed step per axis toward the target, from where the sprite stands. An equal
     * coordinate takes the else branch, so the sprite oscillates by speed around the target.
     */
    public void chaseTarget(final int tX, final int tY) {
        curX = x;
        curY = y;
        if(curX < tX)
            curX += speed;
        else
            curX -= speed;

        if(curY < tY)
            curY += speed;
        else
            curY -= speed;

        setPosition(curX, curY);
    }

    /**
     * Mirror of chaseTarget; an equal coordinate steps in the positive direction.
     */
    public void fleeTarget(final int tX, final int tY) {
        curX = x;
        curY = y;
        if(curX < tX)
            curX -= speed;
        else
            curX += speed;

        if(curY < tY)
            curY -= speed;
        else
            curY += speed;

        setPosition(curX, curY);
    }
}
