import javax.microedition.lcdui.Image;

public class TileCollider extends TileMap {

    int hitX;
    int hitY;

    public TileCollider(int cellWidth, int cellHeight, Image image, int x, int y) {
        super(cellWidth, cellHeight, image, x, y);
    }

    /**
     * Clears the cell recorded by the last findTile call.
     */
    public void drawAtHit() {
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
        int mapWidth = mapX + getWidth();
        int mapHeight = mapY + getHeight();

        int tileWidth = getTileWidth();
        int tileHeight = getTileHeight();

        int newX = x;
        int newY = y;

        int newWidth = newX + width;
        int newHeight = newY + height;

        int col = getColumns();
        int row = getRows();

        // Rectangle parts left of or above the map start at column or row 0.
        startCol = (newX > mapX) ? ((newX - mapX) / tileWidth) : 0;
        startRow = (newY > mapY) ? ((newY - mapY) / tileHeight) : 0;

        // Edges at or past the right or bottom of the map clamp to the last column or row.
        // Example: tileWidth 16, mapX 0, x 20, width 12 gives startCol 1 and endCol (32-1)/16 = 1.
        endCol = (newWidth >= mapWidth) ? (col - 1) : ((newWidth - 1 - mapX) / tileWidth);
        endRow = (newHeight >= mapHeight) ? (row - 1) : ((newHeight - 1 - mapY) / tileHeight);

        // Scans row by row, left to right, so the reported hit is the topmost, then leftmost,
        // non-empty cell. When nothing is found it returns 0 with hitX and hitY at 0.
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
