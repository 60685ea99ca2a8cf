/*
 * Draws one tile of a tile sheet at a time and can rotate or mirror it through the Nokia
 * DirectGraphics API. setImage cuts the sheet into a grid. The frame methods move frameIndex
 * through tile numbers or a copied sequence, and updateImage copies the chosen tile into
 * currentImage for paint. applyTransform recomputes the drawn size, the anchor offset and the
 * collision crop whenever the anchor, crop, image or transform changes. Collision tests use that
 * transformed crop placed at x, y.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated Sprite : A sprite which is animated by concatenating frames.
 */
public class AnimatedSprite extends Sprite 
{
  /**
   * applyTransform reads these values as bit sets: bit 2 mirrors horizontally, bit 1 flips
   * vertically and bit 4 swaps the axes. So TRANS_ROT180 (3) is both flips and TRANS_ROT90 (5) is
   * a vertical flip plus a swap.
   */
  public static final int TRANS_NONE          = 0;
  public static final int TRANS_ROT180        = 3;
  public static final int TRANS_ROT270        = 6;
  public static final int TRANS_MIRROR        = 2;
  public static final int TRANS_MIRROR_ROT90  = 7;
  public static final int TRANS_MIRROR_ROT180 = 1;
  public static final int TRANS_MIRROR_ROT270 = 4;
  public static final int TRANS_ROT90         = 5;
  private Image sourceImage;
  private int anchorX;
  private int anchorY;
  private int frameIndex;
  private int[] frameSequence;
  private int transform;
  private static final int[] TRANSFORMS =
  {
    // map the Sprite transforms to DirectGraphics transforms
    // for example, if you apply Sprite.TRANS_ROT90 then DirectGraphics.ROTATE_270
    // is applied.
    0,                                      //  0
    DirectGraphics.FLIP_VERTICAL,           // 1
    DirectGraphics.FLIP_HORIZONTAL,         // 2
    DirectGraphics.ROTATE_180,              // 3
    DirectGraphics.FLIP_VERTICAL |
    DirectGraphics.ROTATE_90,               // 4
    DirectGraphics.ROTATE_270,              // 5
    DirectGraphics.ROTATE_90,               // 6
    DirectGraphics.FLIP_HORIZONTAL |
    DirectGraphics.ROTATE_90,               // 7
  };
  private int transformFlag;
  private Image currentImage;
  private Image[] frameCache;
  private int cropX;
  private int cropY;
  private int cropWidth;
  private int cropHeight;
  private int transformedCropX;
  private int transformedCropY;
  private int transformedCropWidth;
  private int transformedCropHeight;
  private int tileHeight;
  private int tileWidth;
  private int tileCount;
  private boolean singleTile;
  /**
   * Distance from the top-left corner to the anchor point in drawn coordinates, so x +
   * anchorOffsetX is where the anchor lands on screen.
   */
  private int anchorOffsetX;
  private int anchorOffsetY;
  private int columns;
  private int currentColumn;
  private int currentRow;

  public AnimatedSprite(Image image)
  {
    setImage(image, image.getWidth(), image.getHeight());
  }

  public AnimatedSprite(Image image, int tileW, int tileH)
  {
    setImage(image, tileW, tileH);
  }

  public AnimatedSprite(AnimatedSprite source)
  {
    // Images and frameCache are shared with the source, and the frame sequence gets its own array.
    // The new sprite starts visible through the Sprite constructor.
    sourceImage = source.sourceImage;
    tileWidth = source.tileWidth;
    tileHeight = source.tileHeight;
    columns = source.columns;
    tileCount = source.tileCount;
    width = source.width;
    height = source.height;
    x = source.x;
    y = source.y;

    frameIndex = source.frameIndex;
    if (source.frameSequence != null)
    {
      frameSequence = new int[source.frameSequence.length];
      System.arraycopy(source.frameSequence, 0, frameSequence, 0, frameSequence.length);
    }

    anchorX = source.anchorX;
    anchorY = source.anchorY;
    anchorOffsetX = source.anchorOffsetX;
    anchorOffsetY = source.anchorOffsetY;

    transform = source.transform;
    transformFlag = source.transformFlag;

    currentImage = source.currentImage;
    frameCache = source.frameCache;

    cropX = source.cropX;
    cropY = source.cropY;
    cropWidth = source.cropWidth;
    cropHeight = source.cropHeight;
    transformedCropX = source.transformedCropX;
    transformedCropY = source.transformedCropY;
    transformedCropWidth = source.transformedCropWidth;
    transformedCropHeight = source.transformedCropHeight;

    singleTile = source.singleTile;
  }

  public void setAnchor(int ax, int ay)
  {
    // The anchor is given in untransformed tile pixels. x and y are not moved, so the top-left
    // stays put and the on-screen anchor point shifts.
    this.anchorX = ax;
    this.anchorY = ay;
    applyTransform();
  }

  public void setDrawPosition(int px, int py)
  {
    x = px - anchorOffsetX;
    y = py - anchorOffsetY;
  }

  public int getDrawX()
  {
    return anchorOffsetX + x;
  }

  public int getDrawY()
  {
    return anchorOffsetY + y;
  }

  public void setFrame(int frame)
  {
    // There is no range check: a value past the sequence or tile range makes updateImage throw
    // ArrayIndexOutOfBoundsException.
    frameIndex = frame;
    updateImage();
  }

  public final int getFrameIndex()
  {
    return frameIndex;
  }

  public int getTileCount()
  {
    return tileCount;
  }

  public int getFrameCount()
  {
    if (frameSequence == null)
    {
      return tileCount;
    }
    return frameSequence.length;
  }

  public void nextFrame()
  {
    frameIndex++;
    if (frameIndex >= getFrameCount())
    {
      frameIndex = 0;
    }
    updateImage();
  }

  public void previousFrame()
  {
    frameIndex--;
    if (frameIndex < 0)
    {
      frameIndex = getFrameCount() - 1;
    }
    updateImage();
  }

  private void updateImage()
  {
    Image image;
    DirectGraphics dg;
    // Tiles are numbered row-major: with 4 columns, tile 6 is column 2, row 1. The sheet is drawn
    // shifted by minus that tile's pixel origin, so only that tile falls inside the tile-sized
    // image.
    int frame = (frameSequence == null) ? frameIndex : frameSequence[frameIndex];
    int col = frame % columns;
    int row = frame / columns;

    image = frameCache[frame];

    if (image == null)
    {
      image = DirectUtils.createImage(tileWidth, tileHeight, 0xffffff);
      dg = DirectUtils.getDirectGraphics(image.getGraphics());
      dg.drawImage(sourceImage, -(col * tileWidth), -(row * tileHeight), Graphics.TOP | Graphics.LEFT, 0);
    }

    currentImage = image;
  }

  public final void paint(Graphics g)
  {
    // An untransformed single-tile sprite is the whole sheet, so it is drawn directly and skips
    // the DirectGraphics copy.
    if (singleTile && transform == 0)
    {
      g.drawImage(sourceImage, x, y, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      dg.drawImage(currentImage, x, y, Graphics.TOP | Graphics.LEFT, transformFlag);
    }
  }

  public void setFrameSequence(int[] sequence)
  {
    // Null restores plain tile order. Otherwise the sequence is copied, so later changes to the
    // caller's array have no effect; it must not be empty, since entry 0 is read.
    frameSequence = null;
    int i = 0;
    if (sequence != null)
    {
      final int[] copy = new int[sequence.length];
      System.arraycopy(sequence, 0, copy, 0, sequence.length);
      frameSequence = copy;
      i = frameSequence[0];
    }
    frameIndex = 0;

    currentColumn = i % columns;
    currentRow = i / columns;
    updateImage();
  }

  public void setImage(Image image, int tileW, int tileH)
  {
    DirectGraphics dg;

    sourceImage = image;
    tileWidth = tileW;
    tileHeight = tileH;
    // Integer division drops partial tiles: a 100x32 sheet with 32x32 tiles gives 3 columns, 1 row
    // and 3 tiles. A zero tile size throws ArithmeticException.
    columns = image.getWidth() / tileW;
    int rows = image.getHeight() / tileH;
    int old = tileCount;
    tileCount = columns * rows;
    singleTile = tileCount == 1;

    // With fewer tiles the old frame may not exist, so playback resets to tile 0 with no sequence;
    // otherwise the current frame is kept. The constructors reach the else branch because
    // tileCount starts at 0.
    if (tileCount < old)
    {
      frameIndex = 0;
      frameSequence = null;

      currentColumn = 0;
      currentRow = 0;
    }
    else
    {
      int frame = (frameSequence == null) ? frameIndex : frameSequence[frameIndex];
      currentColumn = frame % columns;
      currentRow = frame / columns;
    }

    // The crop is reset to the whole tile, dropping any earlier setCrop.
    cropX = 0;
    cropY = 0;
    cropWidth = tileW;
    cropHeight = tileH;

    // Offsets are saved before applyTransform so x and y can be shifted by the change, keeping the
    // anchor at the same screen position.
    int oldOffsetX = anchorOffsetX;
    int oldOffsetY = anchorOffsetY;

    applyTransform();

    x += (oldOffsetX - anchorOffsetX);
    y += (oldOffsetY - anchorOffsetY);

    if (!singleTile)
    {
      currentImage = DirectUtils.createImage(tileW, tileH, 0xffffff);
      dg = DirectUtils.getDirectGraphics(currentImage.getGraphics());

      dg.drawImage(sourceImage, -(currentColumn * tileW), -(currentRow * tileH), Graphics.TOP | Graphics.LEFT, 0);
    }

    // A new sheet invalidates every cached tile.
    frameCache = new Image[tileCount];
  }

  /**
   * Coordinates are untransformed tile pixels; the crop only affects collision tests, not drawing.
   */
  public void setCrop(int x, int y, int width, int height)
  {
    cropX = x;
    cropY = y;
    cropWidth = width;
    cropHeight = height;

    applyTransform();
  }
  
  /**
   * Example: a 16x32 tile with anchor (4,10) under TRANS_ROT180 gives offset (12,22) and size
   * 16x32. Under TRANS_ROT90, the vertical flip gives ay 22, then the swap yields size 32x16 and
   * offset (22,4). The crop is mirrored and swapped the same way.
   */
  private void applyTransform()
  {
    int ax, cx;
    if ((transform & TRANS_MIRROR) == 0)
    {
      ax = anchorX;
      cx = cropX;
    }
    else
    {
      ax = tileWidth - anchorX;
      cx = tileWidth - (cropX + cropWidth);
    }

    int ay, cy;
    if ((transform & TRANS_MIRROR_ROT180) == 0)
    {
      ay = anchorY;
      cy = cropY;
    }
    else
    {
      ay = tileHeight - anchorY;
      cy = tileHeight - (cropY + cropHeight);
    }

    if ((transform & TRANS_MIRROR_ROT270) == 0)
    {
      width = tileWidth;
      height = tileHeight;

      anchorOffsetX = ax;
      anchorOffsetY = ay;

      transformedCropX = cx;
      transformedCropY = cy;
      transformedCropWidth = cropWidth;
      transformedCropHeight = cropHeight;
    }
    else
    {
      width = tileHeight;
      height = tileWidth;

      anchorOffsetX = ay;
      anchorOffsetY = ax;

      transformedCropX = cy;
      transformedCropY = cx;
      transformedCropWidth = cropHeight;
      transformedCropHeight = cropWidth;
    }
  }

  public void setTransform(int trans)
  {
    // trans must be 0 to 7; a larger value throws on the TRANSFORMS lookup after transform and
    // position have already changed.
    transform = trans;
    
    int oldOffsetX = anchorOffsetX;
    int oldOffsetY = anchorOffsetY;

    applyTransform();
    
    x += (oldOffsetX - anchorOffsetX);
    y += (oldOffsetY - anchorOffsetY);

    // Multi-tile sprites refresh currentImage here. A single-tile sprite does it after
    // transformFlag is set, so its DirectGraphics paint path has a tile image.
    if (tileCount > 1)
    {
      updateImage();
    }
    transformFlag = TRANSFORMS[trans];
    if (singleTile)
    {
      updateImage();
    }
  }

  public final boolean collidesWith(AnimatedSprite s, boolean flag)
  {
    if (visible && s.visible)
    {
      return intersectsRect(s.x + s.transformedCropX, s.y + s.transformedCropY, s.transformedCropWidth, s.transformedCropHeight);
    }
    return false;
  }

  public final boolean collidesWith(TileMap t, boolean flag)
  {
    if (visible && t.visible)
    {
      final int tw = t.tileWidth;
      final int th = t.tileHeight;
      final int left = x + transformedCropX;
      final int right = left + transformedCropWidth;
      final int top = y + transformedCropY;
      final int bottom = top + transformedCropHeight;
      int py = top;
      // Samples the map at points one tile apart, starting at the crop's top-left and not passing
      // its right or bottom edge. Any non-zero cell, dynamic ones included, counts as a hit.
      for (int px = left; px <= right; px += tw)
      {
        for (; py <= bottom; py += th)
        {
          if (t.getTileAtPixel(px, py) != 0)
          {
            return true;
          }
        }
        py = top;
      }
    }
    return false;
  }

  public final boolean collidesWith(Image image, int x, int y, boolean flag)
  {
    // Parameters x and y shadow the fields here, but intersectsRect reads the fields, so the image
    // rectangle at (x, y) is tested against this sprite's crop.
    return intersectsRect(x, y, image.getWidth(), image.getHeight());
  }

  private boolean intersectsRect(int rx, int ry, int rw, int rh)
  {
    final int left = x + transformedCropX;
    final int right = left + transformedCropWidth;
    final int top = y + transformedCropY;
    // Strict comparisons mean rectangles that only touch do not collide: left 0 and width 10
    // against rx 10 makes right > rx false.
    return (top + transformedCropHeight > ry) && (top < ry + rh) && (right > rx) && (left < rx + rw);
  }
}
