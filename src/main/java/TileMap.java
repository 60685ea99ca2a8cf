/*
 * Draws a grid of tile numbers, stored as tileIndices[column][row], from a tileset image. 0 is an
 * empty cell, and a positive n is the nth tileset tile counting row-major from 1. A negative -k
 * refers to dynamic slot k-1, whose tileset number can be changed to update every cell using it.
 * paint draws only cells inside the current clip, and getTileAtPixel lets AnimatedSprite test
 * collisions in pixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Tile Map is a Sprite which displays a map composed of
 * tiles arranged in a grid.
 */
public class TileMap extends Sprite
{
  private int[][] tileIndices;
  protected int tileWidth;
  protected int tileHeight;
  private Image tileset;
  private int[] tileSourceX;
  private int[] tileSourceY;
  private int[] dynamicTiles;
  private int dynamicCount;
  private int tileCount;
  private int sheetColumns;
  private int columns;
  private int rows;

  public TileMap(int col, int row, Image tileset, int tileW, int tileH)
  {
    tileIndices = new int[col][row];

    columns = col;
    rows = row;

    width = columns * tileW;
    height = rows * tileH;

    setTileset(tileset, tileW, tileH);
  }

  public void setTileset(Image image, int tileW, int tileH)
  {
    int n;

    tileWidth = tileW;
    tileHeight = tileH;
    int sheetCols = image.getWidth() / tileW;
    int sheetRows = image.getHeight() / tileH;
    tileset = image;

    // Pixel origin of each sheet column, e.g. 0, 16, 32 for three 16-pixel columns; tileSourceY
    // does the same for rows.
    tileSourceX = new int[sheetCols];
    n = 0;
    for (int col = 0; col < sheetCols; col++)
    {
      tileSourceX[col] = n;
      n += tileW;
    }

    tileSourceY = new int[sheetRows];
    n = 0;
    for (int row = 0; row < sheetRows; row++)
    {
      tileSourceY[row] = n;
      n += tileH;
    }

    // Cells are cleared only when the new sheet has fewer tiles than the previous one. In the
    // constructor tileCount is still 0, so nothing is cleared.
    if (sheetCols * sheetRows < tileCount)
    {
      for (int c = 0; c < tileIndices.length; c++)
      {
        for (int r = 0; r < tileIndices[c].length; r++)
        {
          tileIndices[c][r] = 0;
        }
      }
    }

    tileCount = sheetCols * sheetRows;
    sheetColumns = sheetCols;
  }

  public int addDynamicTile(int tile)
  {
    if (tile > tileCount)
    {
      throw new IllegalArgumentException();
    }
    if (dynamicTiles == null)
    {
      dynamicTiles = new int[4];
    }
    else if (dynamicCount == dynamicTiles.length)
    {
      int[] nb = new int[dynamicCount * 2];
      System.arraycopy(dynamicTiles, 0, nb, 0, dynamicCount);
      dynamicTiles = nb;
    }
    dynamicTiles[dynamicCount] = tile;
    dynamicCount++;
    // Handles are -1 for the first slot, -2 for the second and so on; the slot array starts at 4
    // and doubles when full.
    return -1 * dynamicCount;
  }

  public void setDynamicTile(int index, int tile)
  {
    if (tile > tileCount)
    {
      throw new IllegalArgumentException();
    }
    // Handle -1 maps to slot 0; only handles returned by addDynamicTile are in range.
    dynamicTiles[-1 * index - 1] = tile;
  }

  public int getDynamicTile(int index)
  {
    return dynamicTiles[-1 * index - 1];
  }

  public void setTile(int col, int row, int tile)
  {
    if (tile > tileCount)
    {
      throw new IllegalArgumentException();
    }
    tileIndices[col][row] = tile;
  }

  public int getTile(int col, int row)
  {
    return tileIndices[col][row];
  }

  public void fillTiles(int col, int row, int numCols, int numRows, int tile)
  {
    if (tile > tileCount)
    {
      throw new IllegalArgumentException();
    }
    // End column and row are exclusive. A rectangle past the grid throws
    // ArrayIndexOutOfBoundsException after filling the cells before it.
    final int endCol = col + numCols;
    final int endRow = row + numRows;
    int c, r;
    for (c = col; c < endCol; c++)
    {
      for (r = row; r < endRow; r++)
      {
        tileIndices[c][r] = tile;
      }
    }
  }

  public final int getTileWidth()
  {
    return tileWidth;
  }

  public final int getTileHeight()
  {
    return tileHeight;
  }

  public final int getColumns()
  {
    return columns;
  }

  public final int getRows()
  {
    return rows;
  }

  public final void paint(Graphics g)
  {
    int startR, startC, endC, endR;
    int startPy, py, startPx, px;

    if (!visible)
    {
      return;
    }
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    startC = 0;
    // Example: x 0, clipX 20, clip width 50 and tile width 16 give columns 1 up to 5 exclusive.
    // The +1 covers a partly visible last column, and the end is capped at the map's column count.
    if (x < clipX)
    {
      startC = (clipX - x) / tileWidth;
      endC = (clipX - x + clipWidth) / tileWidth + 1;
    }
    else
    {
      endC = clipWidth / tileWidth + 1;
    }
    if (endC > columns)
    {
      endC = columns;
    }

    startR = 0;
    if (y < clipY)
    {
      startR = (clipY - y) / tileHeight;
      endR = (clipY - y + clipHeight) / tileHeight + 1;
    }
    else
    {
      endR = clipHeight / tileHeight + 1;
    }
    if (endR > rows)
    {
      endR = rows;
    }
    startPx = x + startC * tileWidth;
    startPy = y + startR * tileHeight;
    py = startPy;
    px = startPx;

    int tile;
    int[] tiles;
    for (int col = startC; col < endC; col++)
    {
      tiles = tileIndices[col];
      for (int row = startR; row < endR; row++)
      {
        tile = tiles[row];
        int index;
        int n;

        if (tile != 0)
        {
          // negative entries refer to dynamic (animated) tiles
          if (tile < 0)
          {
            index = (dynamicTiles[-1 * tile - 1]) - 1;
          }
          else
          {
            index = tile - 1;
          }
          // The clip is narrowed to this cell and the caller's clip, then the whole tileset is
          // drawn shifted so only the wanted tile shows.
          g.setClip(px, py, tileWidth, tileHeight);
          g.clipRect(clipX, clipY, clipWidth, clipHeight);
          // index is 0-based here: tile 5 on a 3-column sheet is index 4, so column 1, row 1.
          n = index % sheetColumns;
          index = index / sheetColumns;
          g.drawImage(tileset, px - tileSourceX[n], py - tileSourceY[index], Graphics.TOP | Graphics.LEFT);
        }
        py += tileHeight;
      }
      py = startPy;
      px += tileWidth;
    }
    // Restores the caller's clip after the per-cell changes.
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  protected int getTileAtPixel(int px, int py)
  {
    // Points outside the grid read as empty (0).
    px = (px - x) / tileWidth;
    py = (py - y) / tileHeight;
    if (px >= 0 && px < columns && py >= 0 && py < rows)
    {
      return tileIndices[px][py];
    }
    return 0;
  }
}
