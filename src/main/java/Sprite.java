/*
 * Holds the position, size and visibility shared by drawable objects; subclasses set width and
 * height and draw themselves in paint.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base class for a sprite.
 */
public abstract class Sprite
{
  /** x ordinate */
  protected int x;
  /** y ordinate */
  protected int y;
  /** sprite width */
  protected int width;
  /** sprite height */
  protected int height;
  /** visibility flag */
  protected boolean visible;

  public Sprite()
  {
    // Every sprite starts visible; AnimatedSprite collision checks return false while either side
    // is hidden.
    visible = true;
  }

  public void setPosition(int xpos, int ypos)
  {
    x = xpos;
    y = ypos;
  }

  /**
   * Moves by a relative offset, unlike setPosition, which replaces the coordinates.
   */
  public void translate(int dx, int dy)
  {
    x = x + dx;
    y = y + dy;
  }

  public final int getX()
  {
    return x;
  }

  public final int getY()
  {
    return y;
  }

  public final int getWidth()
  {
    return width;
  }

  public final int getHeight()
  {
    return height;
  }

  public void setVisible(boolean flag)
  {
    visible = flag;
  }

  public final boolean isVisible()
  {
    return visible;
  }

  /**
   * Draw the Sprite.
   * @param graphics the javax.microedition.lcdui.Graphics to draw the sprite onto
   */
  public abstract void paint(Graphics graphics);
}
