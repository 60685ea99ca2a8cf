/*
 * Adds a rectangle query to a tile map: findTile turns a pixel rectangle into a range of columns
 * and rows, scans those cells and records the first non-empty one in hitX/hitY. clearHit then sets
 * that recorded cell to tile 0.
 */
import javax.microedition.lcdui.Image;

public class TileCollider extends TileMap {

    /**
     * Column and row of the last hit. findTile resets both to 0 on every call, so after a miss
     * clearHit targets cell (0,0).
     */
    int hitX;
    int hitY;

    public TileCollider(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        super(columns, rows, image, tileWidth, tileHeight);
    }

    public void clearHit() {
        setTile(hitX, hitY, 0);
    }

    // Returns the first non-empty tile under the given rectangle and remembers its cell in hitX/hitY.
    public int findTile(int x, int y, int width, int height) {

        int tile = 0;
        hitX = 0;
        hitY = 0;

        int startCol, endCol;
        int startRow, endRow;

        int mapX = getX();
        int mapY = getY();
        int mapRight = mapX + getWidth();
        int mapBottom = mapY + getHeight();

        int tileWidth = getTileWidth();
        int tileHeight = getTileHeight();

        int right = x + width;
        int bottom = y + height;

        int col = getColumns();
        int row = getRows();

        startCol = (x > mapX) ? ((x - mapX) / tileWidth) : 0;
        startRow = (y > mapY) ? ((y - mapY) / tileHeight) : 0;

        // right - 1 keeps a rectangle that ends on a tile edge out of the next tile: with the map
        // at x 0 and 16 px tiles, x 0 and width 16 give endCol 15/16 = 0. Edges reaching past the
        // map clamp to the last column or row.
        endCol = (right >= mapRight) ? (col - 1) : ((right - 1 - mapX) / tileWidth);
        endRow = (bottom >= mapBottom) ? (row - 1) : ((bottom - 1 - mapY) / tileHeight);

        // The scan is row-major, so the topmost, then leftmost, non-empty tile wins. If none is
        // found, the result is 0.
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                tile = getTile(c, r);
                 
               
                if (tile != 0) {

                    hitX = c;
                    hitY = r;
                    return tile;
                }
            }
        }
        return tile;
    }
}
