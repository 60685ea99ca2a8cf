import javax.microedition.lcdui.Image;

/**
 * Adds a search for the first non-empty tile under a pixel rectangle and remembers where that tile
 * was found.
 */
public class SearchableTileMap extends TileMap {

	// Control search results
	int foundCol;
	int foundRow;

	// Class Constructor
	public SearchableTileMap(int columns, int rows, Image spriteImage,
			int tileWidth, int tileHeight) {
		super(columns, rows, spriteImage, tileWidth, tileHeight);
	}

	// Clear the tile at the last found position
	public void clearFound() {
		// After a search that found nothing, the found position is (0, 0), so this clears the tile
		// at column 0, row 0.
		setTile(foundCol, foundRow, 0);
	}

	// Method that searches the tile map for a particular rectanglular bounding
	// area
	public int findTileInRect(int left, int top, int width, int height) {
		// Initialise defaults (tile 0 means an empty cell)
		int foundTile = 0;
		// Reset before searching, so a miss leaves the position at (0, 0).
		foundCol = 0;
		foundRow = 0;

		// Determine the size of the map
		int mapLeft = getX();
		int mapTop = getY();
		int mapRight = mapLeft + getWidth();
		int mapBottom = mapTop + getHeight();

		// Get the tile size
		int tileWidth = getTileWidth(); // Width (take 0,0 as origin)
		int tileHeight = getTileHeight(); // Height

		// Rectangle edges
		int rectRight = left + width;
		int rectBottom = top + height;

		// Map size
		int mapColumns = getColumns();
		int mapRows = getRows();

		// Determine start/end column/row
		int rectStartCol = left > mapLeft ? (left - mapLeft)
				/ tileWidth : 0;
		// A rectangle edge before the map edge clamps to 0. For example, with the map at 0 and
		// 16-pixel tiles, a left edge at 40 gives column 2.
		int rectStartRow = top > mapTop ? (top - mapTop) / tileHeight
				: 0;

		// We take 1 away from the other in-case the bounding rectangle
		// overlaps exactly (makes sure it doesn't go an extra overlap)
		int rectEndCol = rectRight >= mapRight ? mapColumns - 1
				: (rectRight - 1 - mapLeft) / tileWidth;
		// With 16-pixel tiles, a bottom edge at 32 gives row (31) / 16 = 1, not 2. An edge at or
		// past the map edge clamps to the last row.
		int rectEndRow = rectBottom >= mapBottom ? mapRows - 1
				: (rectBottom - 1 - mapTop) / tileHeight;

		// Go through all the columns/rows possibly specified by rect extents
		for (int i = rectStartRow; i <= rectEndRow; i++) {
			// Rows are scanned outer and columns inner, so the first hit in row-major order wins.
			for (int j = rectStartCol; j <= rectEndCol; j++) {
				if ((foundTile = getTile(j, i)) != 0) {
					// Record position and return
					foundCol = j;
					foundRow = i;
					return foundTile;
				}
			}
		}

		// No tile found
		return foundTile;
	}

}
