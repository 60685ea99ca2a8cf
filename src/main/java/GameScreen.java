/*
 * Runs the game on one thread: run reads the latched keys each 80 ms step and passes them to step,
 * which moves Nono, the shot and the enemies, applies items and damage, and decides whether the
 * game is lost or a level is won. draw then paints the LayerManager view and the status bar.
 * loadLevel parses a level from LEVELS into a fresh LayerManager holding the wall TileMap, the
 * item SearchableTileMap, the enemies and the target. Lives, health, score, shots and the effect
 * counters carry over between levels. start must run before the loop does anything, and stop or
 * the right soft key ends it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * The game. Nono walks three levels: the country road to its end, the desert road to the key and
 * the town road to Momo. Walls stop him, items under him take effect, enemies chase him and his
 * shots remove them. When the lives run out or Momo is reached, the score goes into the record
 * store "HiScores" and the main menu comes back.
 */
public class GameScreen extends BufferedKeyCanvas implements Runnable {

	/**
	 * Size in pixels of one cell for walls, items, Nono and enemies, so a 32-column map is 640
	 * pixels wide.
	 */
	private static final int TILE = 20;
	private static final int HUD_HEIGHT = 16;
	/**
	 * Target length of one step; with EFFECT_STEPS at 100, an item effect lasts at least 8
	 * seconds, and longer when steps overrun.
	 */
	private static final int STEP_MILLIS = 80;
	private static final int MAX_HEALTH = 5;
	private static final int EFFECT_STEPS = 100;

	// One string a row: # wall, S Nono's start, E enemy, K key, M Momo, and a to o the item in
	// that cell of /gif/zong.png (a is cell 0). Level 1 is won at its open right end.
	private static final String[][] LEVELS = {
		{
			"################################",
			"#..............................#",
			"#..a.....E.........#......E....#",
			"#..................#...........#",
			"#......##....c.....#.....b.....#",
			"#......##.......................",
			"#S.j.......d.....E.......i......",
			"#...............f.......n.......",
			"#......h.............o..........",
			"################################"
		}, {
			"################################",
			"#S.............#...........E...#",
			"#.....c....E...#.....j.........#",
			"#..............#.......#####...#",
			"#.....####.....b.......#.K.#...#",
			"#......................#...#...#",
			"#..o.......E.........f....E....#",
			"#........g.......####..........#",
			"#....i.........................#",
			"################################"
		}, {
			"################################",
			"#S.....#.........#.............#",
			"#......#....E....#.....d....E..#",
			"#..j...#.........#.............#",
			"#......#...##....#....####.....#",
			"#..........##.........#..#..M..#",
			"#....E.......k........#..#.....#",
			"#..........e.....c.............#",
			"#......o...........E......n....#",
			"################################"
		}
	};

	// Ground colour of each level
	private static final int[] GROUND = { 0x99cc66, 0xeedd99, 0xcccccc };

	private WalkMan midlet;
	/**
	 * The loop runs only while this field holds the loop's own thread, so clearing or replacing it
	 * ends an old loop at its next check.
	 */
	private Thread thread;
	/**
	 * Set by pause; while it is set, steps are skipped and the first polled key clears it.
	 */
	private boolean paused;

	private Image enemyImage;
	private Image keyImage;
	private Image momoImage;
	private Image wallImage;
	private Image itemImage;

	private LayerManager layers;
	/**
	 * One sprite serves all levels: loadLevel only moves it to the S cell, so its frame and
	 * mirroring carry over.
	 */
	AnimatedSprite hero;
	/**
	 * Only one shot exists, and it can be fired again only after it is hidden.
	 */
	private MovingSprite shot;
	private TileMap walls;
	/**
	 * Cells hold 1-based tile numbers, and 0 means empty.
	 */
	private SearchableTileMap items;
	private Vector enemies;
	// The key or Momo; null on level 1
	private AnimatedSprite target;

	/**
	 * The level is 1-based; LEVELS and GROUND are indexed with level - 1.
	 */
	private int level = 1;
	private int lives = 3;
	private int health = MAX_HEALTH;
	int score;
	/**
	 * Shots left in stock; the count starts at zero, so firing needs the shot item first.
	 */
	private int shots;
	/**
	 * The effect counters are in steps, and step counts each one down once per step.
	 */
	private int invincibleSteps;
	private int frozenSteps;
	private int fastSteps;
	// As MovingSprite: 0 left, 1 right, 2 up, 3 down
	private int facing = 1;

	public GameScreen(WalkMan midlet) {
		super(false);
		this.midlet = midlet;

		enemyImage = midlet.loadImage("/gif/enemy.png");
		keyImage = midlet.loadImage("/gif/key.png");
		momoImage = midlet.loadImage("/gif/momo.png");
		wallImage = midlet.loadImage("/gif/wall.png");
		itemImage = midlet.loadImage("/gif/zong.png");

		hero = new AnimatedSprite(midlet.loadImage("/gif/nono.png"), TILE, TILE);
		// A centred anchor keeps Nono in place when he is mirrored.
		hero.setAnchor(TILE / 2, TILE / 2);
		shot = new MovingSprite(midlet.loadImage("/gif/shot.png"), 8, 8);
		// hero and shot must exist before this call, because loadLevel appends them to the new
		// layers and hides the shot.
		loadLevel();
	}

	public void start() {
		// The right soft key that left the game also set this flag; without the reset, the new
		// loop would go back to the menu on its first step.
		exitRequested = false;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Ends the loop after its current step, without waiting for it.
	 */
	public void stop() {
		thread = null;
	}

	/**
	 * The next start shows the game paused; play goes on at the next key.
	 */
	public void pause() {
		paused = true;
	}

	public void run() {
		while (thread == Thread.currentThread()) {
			long started = System.currentTimeMillis();

			// 右软键：游戏菜单
			if (exitRequested) {
				// Only this loop ends; the screen keeps its state, so a later start resumes the
				// same game, as GameTest shows.
				stop();
				midlet.state = WalkMan.STATE_DEMO;
				midlet.showMenu();
				return;
			}

			int keys = consumePressedKeys();
			// Any key ends a pause, but that step is not played, so the key that resumes does not
			// also move Nono or fire.
			if (paused)
				paused = keys == 0;
			else
				step(keys);
			draw();

			// Sleeps the rest of the 80 ms: a step that took 30 ms waits 50, and one that overran
			// goes on at once.
			long wait = STEP_MILLIS - (System.currentTimeMillis() - started);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void step(int keys) {
		// Several direction keys in one step each move Nono, so he walks diagonally; the last one
		// handled sets facing, so down wins over up, up over right, and right over left.
		int speed = fastSteps > 0 ? 8 : 4;
		if ((keys & ACTION_LEFT) != 0)
			walk(-speed, 0, 0);
		if ((keys & ACTION_RIGHT) != 0)
			walk(speed, 0, 1);
		if ((keys & ACTION_UP) != 0)
			walk(0, -speed, 2);
		if ((keys & ACTION_DOWN) != 0)
			walk(0, speed, 3);

		// 开火
		if ((keys & ACTION_FIRE) != 0 && shots > 0 && !shot.isVisible()) {
			shots--;
			// Offsetting the 8-pixel shot by 6 centres it in Nono's 20-pixel cell.
			shot.setPosition(hero.getX() + 6, hero.getY() + 6);
			shot.setVisible(true);
			// facing uses MovingSprite's direction numbers, so the shot flies the way Nono last
			// walked.
			shot.startMoving(10, facing);
		}
		shot.move();
		// The shot is hidden when it reaches a wall or gets more than a screen width from Nono
		// sideways; only walls stop it vertically.
		if (shot.collidesWith(walls, false) || Math.abs(shot.getX() - hero.getX()) > getWidth())
			shot.setVisible(false);

		// 道具
		int item = items.findTileInRect(hero.getX(), hero.getY(), TILE, TILE);
		if (item != 0) {
			// Empties the found cell so the item is taken once; take gets the 0-based image cell,
			// so 'j', stored as tile 10, gives cell 9, worth 100 points.
			items.clearFound();
			take(item - 1);
		}

		// 敌人
		for (int i = enemies.size(); --i >= 0;) {
			ChaserSprite enemy = (ChaserSprite) enemies.elementAt(i);
			// Enemies more than a screen away stay where they are.
			if (frozenSteps == 0 && Math.abs(enemy.getX() - hero.getX()) < getWidth()) {
				if (invincibleSteps > 0)
					enemy.fleeTarget(hero.getX(), hero.getY());
				else
					enemy.chaseTarget(hero.getX(), hero.getY());
			}
			// A shot hit takes precedence: the enemy is removed for 50 points even if it also
			// touches Nono.
			if (shot.collidesWith(enemy, false)) {
				shot.setVisible(false);
				removeEnemy(i);
				score += 50;
			} else if (invincibleSteps == 0 && hero.collidesWith(enemy, false)) {
				removeEnemy(i);
				beep(60);
				if (--health == 0)
					loseLife();
			}
		}

		// The counters run down after the enemies have moved, so an effect set to 100 covers 100
		// steps, including the step in which the item was taken.
		if (invincibleSteps > 0)
			invincibleSteps--;
		if (frozenSteps > 0)
			frozenSteps--;
		if (fastSteps > 0)
			fastSteps--;

		// A lost last life is checked before a win, so a level end reached on that same step does
		// not count.
		if (lives == 0) {
			endGame();
		} else if (target == null ? hero.getX() >= walls.getWidth() - 2 * TILE : hero.collidesWith(target, false)) {
			score += 200;
			if (level == LEVELS.length) {
				endGame();
			} else {
				level++;
				// Only the map and sprites are rebuilt; everything else in the player's state goes
				// into the next level.
				loadLevel();
			}
		}
	}

	private void walk(int dx, int dy, int direction) {
		// Only horizontal moves change the mirroring, so walking up or down keeps the way Nono
		// last faced sideways.
		facing = direction;
		if (direction < 2)
			hero.setTransform(direction == 0 ? AnimatedSprite.TRANS_MIRROR : AnimatedSprite.TRANS_NONE);
		hero.nextFrame();
		hero.translate(dx, dy);
		// A move is all or nothing: if the new box overlaps a wall, the move is undone, so at
		// speed 8 a wall 5 pixels away is never reached.
		if (hero.collidesWith(walls, false))
			hero.translate(-dx, -dy);
	}

	/**
	 * Applies the item in cell n of /gif/zong.png, as the help page's 道具说明 lists them.
	 */
	private void take(int cell) {
		// Beeps for every item, whatever its cell; the item has already left the map.
		beep(84);
		switch (cell) {
		case 0: // 鸡腿
		case 4: // 雪碧
			lives++;
			break;
		case 1: // 鸡蛋
		case 2: // 西瓜
		case 6: // 蛋糕
		case 7: // 樱桃
			health = MAX_HEALTH;
			break;
		case 3: // 无敌星
			invincibleSteps = EFFECT_STEPS;
			break;
		case 5: // 地雷
			// This can take the last life, and step then ends the game in the same step.
			loseLife();
			break;
		case 8: // 定时
			frozenSteps = EFFECT_STEPS;
			break;
		case 9: // 加分
		case 10:
			score += 100;
			break;
		case 13: // 加速
			fastSteps = EFFECT_STEPS;
			break;
		case 14: // 射击
			// Each fire press with no shot in flight uses one of these.
			shots += 10;
			break;
		}
	}

	private void loseLife() {
		lives--;
		// Health refills whenever a life goes, whether to an enemy or to the mine.
		health = MAX_HEALTH;
		// Vibration also follows the sound setting.
		if (midlet.soundEnabled)
			midlet.vibrate(300);
	}

	private void beep(int note) {
		if (midlet.soundEnabled) {
			try {
				// Plays a 100 ms tone at volume 80, with note as a MIDI note number: 60 for a hit
				// and 84 for an item. A failure, such as no tone support, is ignored so play goes
				// on.
				Manager.playTone(note, 100, 80);
			} catch (Exception e) {
			}
		}
	}

	private void removeEnemy(int i) {
		// The sprite leaves the layers before it leaves the list, since elementAt(i) needs it
		// still in the list.
		layers.remove((Sprite) enemies.elementAt(i));
		enemies.removeElementAt(i);
	}

	private void loadLevel() {
		String[] rows = LEVELS[level - 1];
		// Every row of a level has the same length as the first.
		int columns = rows[0].length();
		walls = new TileMap(columns, rows.length, wallImage, TILE, TILE);
		items = new SearchableTileMap(columns, rows.length, itemImage, TILE, TILE);
		enemies = new Vector();
		// Reset so that level 1, which has no K or M, uses the open-end rule.
		target = null;
		shot.setVisible(false);

		// Index 0 is drawn in front.
		layers = new LayerManager();
		// Final order: shot in front of hero, hero in front of the enemies and target appended
		// during the scan, then items, then walls at the back.
		layers.append(shot);
		layers.append(hero);
		for (int row = 0; row < rows.length; row++) {
			for (int col = 0; col < columns; col++) {
				char c = rows[row].charAt(col);
				if (c == '#') {
					// The wall tile number equals the level, so each level draws its own cell of
					// /gif/wall.png.
					walls.setTile(col, row, level);
				} else if (c >= 'a' && c <= 'o') {
					// 'a' becomes tile 1 and 'o' tile 15, which keeps 0 free for empty cells.
					items.setTile(col, row, c - 'a' + 1);
				} else if (c == 'S') {
					hero.setPosition(col * TILE, row * TILE);
				} else if (c == 'E') {
					ChaserSprite enemy = new ChaserSprite(enemyImage, TILE, TILE);
					place(enemy, col, row);
					enemies.addElement(enemy);
				} else if (c == 'K' || c == 'M') {
					// A single-frame sprite made of the whole image.
					target = new AnimatedSprite(c == 'K' ? keyImage : momoImage);
					place(target, col, row);
				}
			}
		}
		layers.append(items);
		layers.append(walls);
	}

	private void place(Sprite sprite, int col, int row) {
		sprite.setPosition(col * TILE, row * TILE);
		layers.append(sprite);
	}

	private void draw() {
		Graphics g = getBufferGraphics();
		int width = getWidth();
		int height = getHeight();

		// The view follows Nono and stays on the map.
		int viewX = Math.max(0, Math.min(hero.getX() + TILE / 2 - width / 2, walls.getWidth() - width));
		// The ground is painted first because empty tiles leave their pixels untouched.
		g.setColor(GROUND[level - 1]);
		g.fillRect(0, 0, width, height);
		// The view is the screen less the status bar, drawn 16 pixels down so the bar leaves the
		// map uncovered.
		layers.setViewWindow(viewX, 0, width, height - HUD_HEIGHT);
		layers.paint(g, 0, HUD_HEIGHT);

		g.setColor(0x000000);
		g.fillRect(0, 0, width, HUD_HEIGHT);
		g.setColor(0xffffff);
		g.drawString("第" + level + "关 命" + lives + " 血" + health + " 分" + score, 2, 1, Graphics.TOP | Graphics.LEFT);
		if (paused) {
			g.setColor(0x000000);
			// Drawn while paused, so the frames before the resume key show it.
			g.drawString("暂停", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
		}
		flush();
	}

	/**
	 * Puts the score among the five best of "HiScores": decimal text, record 1 the best.
	 */
	private void saveScore() {
		try {
			// Creates the store if it is missing. Reading records 1 to count relies on record IDs
			// starting at 1 with no gaps, which holds while only setRecord and addRecord write
			// here.
			RecordStore store = RecordStore.openRecordStore("HiScores", true);
			int count = store.getNumRecords();
			// One spare slot for the new score.
			int[] best = new int[count + 1];
			for (int i = 0; i < count; i++)
				best[i] = Integer.parseInt(new String(store.getRecord(i + 1)));

			int place = count;
			// Insertion from the bottom: lower scores move down a slot, and equal scores stay
			// ahead. With 900 and 40 stored and a score of 700, 40 moves to slot 2 and 700 takes
			// slot 1.
			while (place > 0 && best[place - 1] < score) {
				best[place] = best[place - 1];
				place--;
			}
			best[place] = score;

			// Writes only from the new score's slot downward, and adds a record only while fewer
			// than five exist. In the example, record 2 becomes 700 and 40 is added as record 3; a
			// score below five stored ones gets place 5 and writes nothing.
			for (int i = place; i <= count && i < 5; i++) {
				byte[] b = String.valueOf(best[i]).getBytes();
				if (i < count)
					store.setRecord(i + 1, b, 0, b.length);
				else
					store.addRecord(b, 0, b.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	private void endGame() {
		// Sets STATE_GAME where the right soft key sets STATE_DEMO; after STATE_GAME, GameTest
		// sees Start create a new GameScreen.
		saveScore();
		midlet.state = WalkMan.STATE_GAME;
		midlet.showMenu();
	}
}
