/*
 * Tests the game's layer, tile map, sprite and key classes on their own, using images of solid
 * 10-pixel colour cells built by cells and reading single pixels back with pixel. Mutable MIDP
 * images start white, so 0xffffff marks a pixel nothing was drawn on. The phone is started once
 * before all the tests so the lcdui classes work.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game rests on: layers, tile maps and their search, sprites and latched keys.
 */
public class RulesTest {

	private static final int RED = 0xff0000;
	private static final int GREEN = 0x00ff00;
	private static final int BLUE = 0x0000ff;

	@BeforeClass
	public static void phone() {
		Phone.start();
	}

	/** An image of 10x10 cells in a row, one colour each. */
	private static Image cells(int[] colours) {
		Image image = Image.createImage(10 * colours.length, 10);
		Graphics g = image.getGraphics();
		for (int i = 0; i < colours.length; i++) {
			g.setColor(colours[i]);
			g.fillRect(10 * i, 0, 10, 10);
		}
		return image;
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off alpha so pixels compare with plain RGB constants.
		return rgb[0] & 0xffffff;
	}

	private static Image paint(Sprite sprite) {
		// 40 by 40, large enough for every map and sprite in these tests.
		Image screen = Image.createImage(40, 40);
		sprite.paint(screen.getGraphics());
		return screen;
	}

	@Test
	public void layerManagerKeepsItsOrderAndPaintsIndexZeroInFront() {
		LayerManager layers = new LayerManager();
		AnimatedSprite[] s = new AnimatedSprite[5];
		for (int i = 0; i < 5; i++)
			s[i] = new AnimatedSprite(cells(new int[] { i == 0 ? RED : GREEN }));
		for (int i = 0; i < 4; i++)
			layers.append(s[i]);
		// Inserting at 1 gives s0, s4, s1, s2, s3; appending s4 again moves it to the end instead
		// of adding it, and removing s1 leaves s0, s2, s3, s4.
		layers.insert(s[4], 1);
		assertEquals(5, layers.getSize());
		assertSame(s[4], layers.getLayer(1));
		assertSame(s[3], layers.getLayer(4));
		layers.append(s[4]);
		assertEquals(5, layers.getSize());
		assertSame(s[4], layers.getLayer(4));
		layers.remove(s[1]);
		assertSame(s[2], layers.getLayer(1));
		// a layer already held may go to index getSize(), the end
		layers.insert(s[2], 4);
		// Moving a held layer to index 4, the size, puts it last at index 3; s1 is not held, so
		// index 5 is past the end and throws.
		assertSame(s[2], layers.getLayer(3));
		try {
			layers.insert(s[1], 5);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}

		Image screen = Image.createImage(40, 40);
		Graphics g = screen.getGraphics();
		g.setClip(0, 0, 40, 30);
		// The 20 by 20 view from layer x 5 lands on screen (10, 10) to (29, 29). The red s0 covers
		// layer x 0 to 9, so screen x 10 to 14 are red, while x 9 lies left of the view. paint
		// leaves the caller's 30-pixel clip as it was.
		layers.setViewWindow(5, 0, 20, 20);
		layers.paint(g, 10, 10);
		assertEquals(30, g.getClipHeight());
		// layer pixel (5, 0) is drawn at (10, 10); the red front layer covers the green ones
		assertEquals(RED, pixel(screen, 10, 10));
		assertEquals(RED, pixel(screen, 14, 19));
		assertEquals(0xffffff, pixel(screen, 9, 10));
	}

	@Test
	public void tileMapSetsFillsAndDrawsTilesAndDynamicTiles() {
		// A 4 by 3 map of 10-pixel tiles; the image has two cells, so valid tiles are 1 and 2, and
		// 3 throws.
		TileMap map = new TileMap(4, 3, cells(new int[] { RED, BLUE }), 10, 10);
		map.setTile(1, 2, 2);
		// Fills 2 columns by 1 row from (0, 0) with tile 1.
		map.fillTiles(0, 0, 2, 1, 1);
		assertEquals(1, map.getTile(1, 0));
		assertEquals(0, map.getTile(2, 0));
		try {
			map.setTile(0, 0, 3);
			fail();
		} catch (IllegalArgumentException e) {
		}
		// Dynamic tiles are numbered -1, -2 and so on; a cell set to -1 draws whichever static
		// tile -1 points at, here blue.
		int dynamic = map.addDynamicTile(1);
		assertEquals(-1, dynamic);
		assertEquals(-2, map.addDynamicTile(1));
		map.setTile(3, 1, dynamic);
		map.setDynamicTile(dynamic, 2);
		assertEquals(2, map.getDynamicTile(dynamic));

		// With the map moved 5 to the right, pixel (20, 25) is map (15, 25): column 1, row 2, tile
		// 2. Pixel (50, 5) is past the 40-pixel width and gives 0.
		map.setPosition(5, 0);
		assertEquals(2, map.getTileAtPixel(5 + 15, 25));
		assertEquals(0, map.getTileAtPixel(50, 5));
		Image screen = paint(map);
		// (7, 2) falls in column 0 row 0, red; (17, 27) in column 1 row 2, blue; (37, 17) in the
		// dynamic cell at column 3 row 1; and (27, 2) in empty column 2.
		assertEquals(RED, pixel(screen, 7, 2));
		assertEquals(BLUE, pixel(screen, 17, 27));
		assertEquals(BLUE, pixel(screen, 37, 17));
		assertEquals(0xffffff, pixel(screen, 27, 2));

		// a caller's clip holds for the tiles and after them
		screen = Image.createImage(40, 40);
		Graphics g = screen.getGraphics();
		g.setClip(0, 0, 40, 20);
		map.paint(g);
		// The blue tile in row 2 lies below the 20-pixel clip and is not drawn.
		assertEquals(0xffffff, pixel(screen, 17, 27));
		assertEquals(20, g.getClipHeight());
	}

	@Test
	public void tileSearchClampsToTheMapAndFindsRowByRow() {
		Image tiles = cells(new int[] { RED, BLUE });
		// Tile 1 at column 2 row 0 and tile 2 at column 0 row 1 go into both search classes, which
		// must agree.
		SearchableTileMap map = new SearchableTileMap(4, 4, tiles, 10, 10);
		TileCollider collider = new TileCollider(4, 4, tiles, 10, 10);
		map.setTile(2, 0, 1);
		map.setTile(0, 1, 2);
		collider.setTile(2, 0, 1);
		collider.setTile(0, 1, 2);

		// A rectangle far larger than the map is clamped to it; the search goes row by row, so
		// tile 1 in row 0 comes first and its cell is reported.
		assertEquals(1, map.findTileInRect(-50, -50, 500, 500));
		assertEquals(2, map.foundCol);
		assertEquals(0, map.foundRow);
		assertEquals(1, collider.findTile(-50, -50, 500, 500));
		assertEquals(2, collider.hitX);

		// Clearing the found cell lets the next search reach tile 2.
		map.clearFound();
		collider.clearHit();
		assertEquals(2, map.findTileInRect(-50, -50, 500, 500));
		assertEquals(2, collider.findTile(-50, -50, 500, 500));
		// a rectangle ending where a cell starts does not reach it
		assertEquals(0, map.findTileInRect(10, 10, 20, 10));
		assertEquals(0, collider.findTile(10, 10, 20, 10));

		// tiles wider than tall: rows follow the tile height
		map = new SearchableTileMap(4, 4, tiles, 10, 5);
		collider = new TileCollider(4, 4, tiles, 10, 5);
		// Row 2 of 5-pixel tiles starts at y 10, so the search must divide y by the tile height;
		// dividing by the width would look in row 1.
		map.setTile(0, 2, 1);
		collider.setTile(0, 2, 1);
		assertEquals(1, map.findTileInRect(0, 10, 10, 5));
		assertEquals(1, collider.findTile(0, 10, 10, 5));
	}

	@Test
	public void animatedSpriteStepsFramesAndSequences() {
		AnimatedSprite sprite = new AnimatedSprite(cells(new int[] { RED, GREEN, BLUE }), 10, 10);
		// Three 10-pixel frames from a 30-pixel strip; nextFrame wraps from 2 to 0, and
		// previousFrame wraps from 0 to 2.
		assertEquals(3, sprite.getFrameCount());
		sprite.nextFrame();
		assertEquals(GREEN, pixel(paint(sprite), 5, 5));
		sprite.nextFrame();
		sprite.nextFrame();
		assertEquals(0, sprite.getFrameIndex());
		// The copy starts on the same frame, 0, and then steps on its own.
		AnimatedSprite copy = new AnimatedSprite(sprite);
		copy.nextFrame();
		assertEquals(GREEN, pixel(paint(copy), 5, 5));
		sprite.previousFrame();
		assertEquals(BLUE, pixel(paint(sprite), 5, 5));

		// The sequence shows frame 1 first, and two steps through the two-long sequence come back
		// to it.
		sprite.setFrameSequence(new int[] { 1, 0 });
		assertEquals(2, sprite.getFrameCount());
		assertEquals(GREEN, pixel(paint(sprite), 5, 5));
		sprite.nextFrame();
		sprite.nextFrame();
		assertEquals(GREEN, pixel(paint(sprite), 5, 5));
	}

	@Test
	public void animatedSpriteTransformsAboutItsAnchor() {
		// left half red, right half blue
		Image image = Image.createImage(10, 10);
		Graphics g = image.getGraphics();
		g.setColor(RED);
		g.fillRect(0, 0, 5, 10);
		g.setColor(BLUE);
		g.fillRect(5, 0, 5, 10);
		AnimatedSprite sprite = new AnimatedSprite(image);
		// With the anchor at the centre, each transform turns the image in place.
		sprite.setAnchor(5, 5);

		// Mirroring puts blue on the left, a quarter turn brings the left red half to the top, and
		// three quarters bring the right blue half there; with no transform again, the position is
		// still 0.
		sprite.setTransform(AnimatedSprite.TRANS_MIRROR);
		assertEquals(BLUE, pixel(paint(sprite), 1, 5));
		sprite.setTransform(AnimatedSprite.TRANS_ROT90);
		assertEquals(RED, pixel(paint(sprite), 5, 1));
		sprite.setTransform(AnimatedSprite.TRANS_ROT270);
		assertEquals(BLUE, pixel(paint(sprite), 5, 1));
		sprite.setTransform(AnimatedSprite.TRANS_NONE);
		assertEquals(0, sprite.getX());
		assertEquals(RED, pixel(paint(sprite), 1, 5));
	}

	@Test
	public void animatedSpriteCollidesWithSpritesTilesAndImages() {
		Image block = cells(new int[] { RED });
		AnimatedSprite a = new AnimatedSprite(block);
		AnimatedSprite b = new AnimatedSprite(block);
		// Two 10-pixel blocks overlapping by one pixel collide; meeting edge to edge at x 10 they
		// do not, nor do they when the other is hidden.
		b.setPosition(9, 9);
		assertTrue(a.collidesWith(b, false));
		b.setPosition(10, 0);
		assertFalse(a.collidesWith(b, false));
		b.setPosition(5, 5);
		b.setVisible(false);
		assertFalse(a.collidesWith(b, false));
		// An image at x 9 overlaps the sprite's last column.
		assertTrue(a.collidesWith(block, 9, 0, false));

		TileMap walls = new TileMap(4, 4, block, 10, 10);
		// The wall at column 2 row 2 spans 20 to 29; the sprite at 5 covers 5 to 14 and misses it,
		// while at 15 it covers 15 to 24 and hits it.
		walls.setTile(2, 2, 1);
		a.setPosition(5, 5);
		assertFalse(a.collidesWith(walls, false));
		a.setPosition(15, 15);
		assertTrue(a.collidesWith(walls, false));
	}

	@Test
	public void movingSpriteStepsInItsDirection() {
		// Directions 0 to 3 are left, right, up and down, each moving 3 pixels from (10, 10);
		// direction 4 does not move.
		int[][] expected = { { 7, 10 }, { 13, 10 }, { 10, 7 }, { 10, 13 }, { 10, 10 } };
		for (int direction = 0; direction < 5; direction++) {
			MovingSprite shot = new MovingSprite(cells(new int[] { RED }), 10, 10);
			shot.setPosition(10, 10);
			shot.startMoving(3, direction);
			shot.move();
			assertEquals(expected[direction][0], shot.getX());
			assertEquals(expected[direction][1], shot.getY());
		}
	}

	@Test
	public void chaserStepsTowardAndAwayFromWhereItStands() {
		ChaserSprite enemy = new ChaserSprite(cells(new int[] { RED }), 10, 10);
		enemy.setPosition(100, 50);
		// One pixel on each axis toward (0, 80) gives (99, 51), and fleeing the same point undoes
		// it.
		enemy.chaseTarget(0, 80);
		assertEquals(99, enemy.getX());
		assertEquals(51, enemy.getY());
		enemy.fleeTarget(0, 80);
		assertEquals(100, enemy.getX());
		assertEquals(50, enemy.getY());
		// level with the target it steps back
		enemy.chaseTarget(100, 50);
		assertEquals(99, enemy.getX());
	}

	@Test
	public void keysStayLatchedUntilPolledAfterRelease() {
		BufferedKeyCanvas canvas = new BufferedKeyCanvas(false) {
		};
		// A key pressed and released between polls is still reported once, then cleared.
		canvas.keyPressed(Phone.RIGHT);
		canvas.keyReleased(Phone.RIGHT);
		assertEquals(BufferedKeyCanvas.ACTION_RIGHT, canvas.consumePressedKeys());
		assertEquals(0, canvas.consumePressedKeys());

		// Keys still held are reported at every poll.
		canvas.keyPressed(Phone.UP);
		assertEquals(BufferedKeyCanvas.ACTION_UP, canvas.consumePressedKeys());
		canvas.keyReleased(Phone.UP);
		canvas.keyPressed(Phone.UP);
		canvas.keyPressed(Phone.FIRE);
		assertEquals(BufferedKeyCanvas.ACTION_UP | BufferedKeyCanvas.ACTION_FIRE, canvas.consumePressedKeys());
		assertEquals(BufferedKeyCanvas.ACTION_UP | BufferedKeyCanvas.ACTION_FIRE, canvas.consumePressedKeys());

		assertFalse(canvas.exitRequested);
		// The right soft key sets exitRequested.
		canvas.keyPressed(Phone.SOFT_RIGHT);
		assertTrue(canvas.exitRequested);
	}
}
