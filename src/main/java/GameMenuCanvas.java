/*
 * Full-screen menu for the game with five screens: the main menu, sound settings, help pages, high
 * scores and credits. keyPressed sends each key to the handler for screenState, and the handler
 * changes indices or screens and then requests a repaint. paint then draws whichever screen
 * screenState names. The main menu's look and its entry 4 depend on the midlet's state field
 * (STATE_GAME or STATE_DEMO), and the sound screen writes the midlet's soundEnabled flag. Starting
 * a game releases most menu images and passes control to midlet.startGame. High scores are read
 * from the record store each time the scores screen opens.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameMenuCanvas extends FullCanvas {

    /**
     * Owning midlet, which supplies images, the state byte, the sound flag and the screen switches
     * (showMenu, startGame, quitGame).
     */
    private WalkMan midlet;

    /**
     * Drawing area, raised in the constructor to at least 176 by 208, so layout coordinates assume
     * at least that size.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Highlighted main-menu row, 0..5, kept while other screens are visited.
     */
    private int menuIndex = 0;
    /**
     * Highlighted help-list row, 0..3.
     */
    private int helpIndex = 0;
    /**
     * Highlighted sound row: 0 turns sound on, 1 turns it off.
     */
    private int optionIndex = 0;
    
    private Image bgImage;
    private Image headerImage;
    private Image bulletImage;
    private Image selectorImage;
    private Image labelImage;
    private Image arrowImage;
    private Image okImage;
    private Image propImage ;

    /**
     * Screen that both keyPressed and paint act on; it starts at SCREEN_MAIN (0).
     */
    private int screenState;
    /**
     * Help page on show, 0..3, or 10 for the page list. It is 10 after construction and whenever
     * the help screen is left, so help always opens on the list.
     */
    private int subMode;

    /**
     * Five score slots, filled by loadHighScores and drawn one per row.
     */
    private int[] highScores = new int[5];

    private final int SCREEN_MAIN = 0;
    private final int SCREEN_SOUND = 2;
    private final int SCREEN_HELP = 3;
    private final int SCREEN_SCORES = 4;
    private final int SCREEN_CREDITS = 5;
    private final int SCREEN_EXTRA = 6;

    /**
     * Raw key codes compared directly with the code passed to keyPressed, for the soft keys,
     * arrows, centre key and menu key.
     */
    private final short KEY_SOFT_LEFT = -6;
    private final short KEY_SOFT_RIGHT = -7;
    private final short KEY_UP = -1;
    private final short KEY_DOWN = -2;
    private final short KEY_LEFT = -3;
    private final short KEY_RIGHT = -4;
    private final short KEY_FIRE = -5;
    private final short KEY_MENU = -10;

    private  int cursorPos = 0;

    private Font smallFont = null;
    private Font largeFont = null;
    private Font defaultFont = null;

    /**
     * Story page lines, drawn 15 px apart from y 20.
     */
    private String[] introLines = {
	
	"一对粉Q的章鱼情侣",
	"                      ",	
        "在三个城市里开始了",
	"他们的冒险之旅，勇",
	"敢的Nono是否能战胜",
	"一切困难,成功解救",
	"Momo,一起步入爱情",
	"的殿堂呢？不一样结",
	"局的命运就掌握在你",
	"的手中，", 
        "你还等什么呢？"
    };

    /**
     * Credit lines, drawn 15 px apart from y 20, so the eleventh lands at y 170.
     */
    private String[] creditLines = {
	"发行商：示例软件", 
	"网址：www.publisher.example", 
	"客服电话:         ", 
	"   0000－0000000", 
	"客服手机:             ",
	"   00000000000",
	"客服邮箱：            ",
	"customer@publisher.example",
	"开发商：             ",
	"示例软件",
	"工作室"
    };

    /**
     * Rules page lines, drawn from y 30 under the page title.
     */
    private String[] rulesLines = {
	"本游戏为冒险",
	"闯关类游戏", 
	"第一关乡村小路",
	"到达终点为胜利",
	"第二关沙漠之路",
	"取得钥匙为胜利",
	"第三关城镇大道",
	"振救momo为胜利"
    };
    
    private String[] controlLines = {
	"2/上按键：上移主角",
	"8/下按键: 下移主角",
	"4/左按键：左移主角",
	"6/右按键: 右移主角",
	"5/确定键：开火"
    };
    /**
     * Twelve captions. The first eight are drawn beside the left icon column of the items page,
     * and indices 8..11 are placed one by one in drawItems.
     */
    private String[] itemLines = {
	":鸡腿，补命",
	"鸡蛋,补血",
	":西瓜,补血",
	":无敌星,超保护",
	":雪碧,补命",
	":地雷,掉一条命",
        ":蛋糕,补血",
	":樱桃,补血",
	":定时",
	":加分",
	"加速",
	"射击"
    };           

    public GameMenuCanvas(WalkMan midlet) {

        this.midlet = midlet;

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Clamp to a minimum size, so a smaller display just cuts off the right or bottom of each
        // screen.
        if(screenWidth < 176)
            screenWidth = 176;
        if(screenHeight < 208)
            screenHeight = 208;

        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        defaultFont = Font.getDefaultFont();

        // subMode 10 makes the help screen open on its page list.
        menuIndex = 0;
        subMode = 10;

        // loadImage returns null rather than throwing when a resource fails, so a failed load only
        // shows up when that image is drawn.
        bgImage = this.midlet.loadImage("/b.png");
        headerImage = this.midlet.loadImage("/a2.png");
        bulletImage = this.midlet.loadImage("/a4.png");
        selectorImage = this.midlet.loadImage("/a3.png");
        arrowImage = this.midlet.loadImage("/x.png");
        labelImage = this.midlet.loadImage("/a6.png");
        okImage = this.midlet.loadImage("/ok.png");
        propImage = this.midlet.loadImage("/gif/zong.png");
    }

    /**
     * Screens without a case here ignore the key and do not repaint. The scores and credits
     * screens react only to the left soft key, which goes back to the main screen.
     */
    protected void keyPressed(int k) {
        switch(screenState) {
            case SCREEN_MAIN:
                handleMainKey(k);
                break;
            case SCREEN_SOUND:
                handleOptionKey(k);
                break;
            case SCREEN_HELP:
                handleHelpKey(k);
                break;
            case SCREEN_SCORES:
                if(k == KEY_SOFT_LEFT)
                    screenState = SCREEN_MAIN;
                repaint();
                break;
            case SCREEN_CREDITS:
                if(k == KEY_SOFT_LEFT)
                    screenState = SCREEN_MAIN;
                repaint();
                break;
        }
    }

    /**
     * optionIndex wraps between 0 and 1. The right soft key applies the chosen sound setting.
     */
    private void handleOptionKey(int k) {
        switch(k) {
            case KEY_UP:
                optionIndex--;
                if(optionIndex < 0)
                    optionIndex = 1;
                break;
            case KEY_DOWN:
                optionIndex++;
                if(optionIndex > 1)
                    optionIndex = 0;
                break;
            // Applying the choice and leaving happen together on the right soft key. Up and down
            // only move the arrow, so a change takes effect only when the screen is left.
            case KEY_SOFT_RIGHT:
                switch(optionIndex) {
                    case 0:
                        midlet.soundEnabled = true;
                        break;
                    case 1:
                        midlet.soundEnabled = false;
                        break;
                }
                // The right soft key backs out one level: first it closes an open page, then it
                // returns to the main screen.
                if(subMode == 10)
                    screenState = SCREEN_MAIN;
                else
                    subMode = 10;

                break;
        }
        repaint();
    }

    /**
     * Up and down wrap helpIndex through 0..3, and fire opens the highlighted page by copying
     * helpIndex into subMode. Arrows still move helpIndex while a page is open, and the new
     * position shows once the list returns.
     */
    private void handleHelpKey(int k) {
        switch(k) {
           case KEY_UP:
                helpIndex--;
                if(helpIndex < 0)
                    helpIndex = 3;
                break;
            case KEY_DOWN:
                helpIndex++;
                if(helpIndex > 3)
                    helpIndex = 0;
                break;
            case KEY_FIRE:
                switch(helpIndex) {
                    case 0:
                        subMode = 0;
                        break;
                    case 1:
                        subMode = 1;
                        break;
                    case 2:
                        subMode = 2;
                        break;
                    case 3:
                        subMode = 3;
                        break;
                }
                break;
            case KEY_SOFT_RIGHT:

                if(subMode == 10)
                    screenState = SCREEN_MAIN;
                else
                    subMode = 10;
                break;
        }
        repaint();
    }

    private void handleMainKey(int k) {
        // Both states navigate six entries, wrapping 0..5. In STATE_DEMO the right soft key starts
        // the game at once, and entry 4 switches state instead of opening credits.
        if(midlet.state == WalkMan.STATE_GAME) {
            switch(k) {

                case KEY_UP:
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 5;
                    break;
                case KEY_DOWN:
                    menuIndex++;
                    if(menuIndex > 5)
                        menuIndex = 0;
                    break;
                case KEY_FIRE:

                    // Fire acts on the highlighted row: 0 starts the game, 1 to 3 open sound, help
                    // and scores, 4 opens credits and 5 quits.
                    switch(menuIndex) {
                        case 0:
                            startGameFromMenu();
                            break;
                        case 1:
                            screenState = SCREEN_SOUND;
                            break;
                        case 2:
                            screenState = SCREEN_HELP;
                            break;
                        case 3:
                            screenState = SCREEN_SCORES;
                            // Scores are read before the repaint below, so the screen shows what
                            // is currently stored.
                            loadHighScores();
                            break;
                        case 4:
                            screenState = SCREEN_CREDITS;
                            break;
                        case 5:
                            midlet.quitGame();
                            break;
                    }
                    break;
            }
        }else if(midlet.state == WalkMan.STATE_DEMO) {

            // In demo state the right soft key starts play directly and returns without the
            // repaint that other keys trigger.
            if(k == KEY_SOFT_RIGHT) {
                startGameFromMenu();
                return;
            }

            switch(k) {
                case KEY_UP:
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 5;
                    break;
                case KEY_DOWN:
                    menuIndex++;
                    if(menuIndex > 5)
                        menuIndex = 0;
                    break;
                case KEY_FIRE:

                    switch(menuIndex) {
                        case 0:
                            startGameFromMenu();
                            break;
                        case 1:
                            screenState = SCREEN_SOUND;
                            break;
                        case 2:
                            screenState = SCREEN_HELP;
                            break;
                        case 3:
                            screenState = SCREEN_SCORES;
                            loadHighScores();
                            break;
                        // Switches the midlet to STATE_GAME and calls showMenu. That call reuses
                        // this canvas if the midlet still holds it, so the next paint draws the
                        // game-state menu. showMenu also stops and drops any existing game screen,
                        // since the state is now STATE_GAME.
                        case 4:
                            midlet.state = WalkMan.STATE_GAME;
                            midlet.showMenu();
                            break;
                        case 5:
                            midlet.quitGame();
                            break;
                    }
                    break;
            }
        }
        repaint();
    }

    /**
     * Drops this canvas's references to six menu images and asks for garbage collection before the
     * game screen is created, so that memory can be reclaimed. okImage and propImage are kept.
     * midlet.startGame then clears the midlet's reference to this canvas, so a later showMenu
     * builds a new canvas that loads its images again.
     */
    private void startGameFromMenu() {
        

        bgImage = null;

        headerImage = null;

        bulletImage = null;

        selectorImage = null;

        arrowImage = null;

        labelImage = null;

        System.gc();

        midlet.startGame();
    }

    /**
     * The font is reset on every paint because the help pages change colour and clip but not the
     * font.
     */
    public void paint(Graphics g) {
        g.setFont(defaultFont);

        switch(screenState) {
            case SCREEN_MAIN:
                if(midlet.state == WalkMan.STATE_GAME)
                    drawGameMenu(g);
                else
                    drawDemoMenu(g);
                break;
            case SCREEN_SOUND:
                drawSoundMenu(g);
                break;
            case SCREEN_HELP:
                drawHelp(g);
                break;
            case SCREEN_SCORES:
                drawScores(g);
                break;
            case SCREEN_CREDITS:
                drawCredits(g);
                break;
        }
    }

    private void drawSoundMenu(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);

        int y = 50;
        String[] options = {"声音开","声音关"};

        // Rows are 22 px apart from y 50, so the arrow for optionIndex 1 sits at y 72.
        for(int i=0; i<2; i++) {
            g.drawImage(bulletImage, 40, y+(i*22), Graphics.TOP|Graphics.LEFT);
            g.drawString(options[i], 70, y+(i*22), Graphics.TOP|Graphics.LEFT);
        }
        
        g.drawImage(arrowImage, 140, y+(optionIndex*22), Graphics.TOP|Graphics.LEFT);

         // setClip comes first because clipRect only narrows the current clip. The 15x15 corner
         // clip over the image at the same corner shows okImage's columns and rows 0..14.
         g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(screenWidth-15, screenHeight-15, 15, 15);
        g.drawImage(okImage, screenWidth - 15, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    }

    private void drawScores(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        
        // x is the screen centre, and the title's left edge starts there, so the title sits right
        // of centre.
        int x = screenWidth / 2;
        g.drawString("高分榜", x, 10, Graphics.TOP|Graphics.LEFT);

        // Rows are 25 px apart from y 20, with the rank at x 15 and the score at x 65, so the
        // fifth row lies at y 120.
        for(int i=0; i<highScores.length; i++) {
            g.drawString((i+1)+"........... ", 15, 20 + (i*25), Graphics.TOP|Graphics.LEFT);
            g.drawString(" "+highScores[i], 65, 20 + (i*25), Graphics.TOP|Graphics.LEFT);
        }

        // Caption for the left soft key, the only key this screen answers.
        g.drawString("返回", 10, screenHeight-30, Graphics.TOP|Graphics.LEFT);
        
    }

    private void drawCredits(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        
        for(int i=0; i<creditLines.length; i++) {
            g.drawString(creditLines[i], 5, 20 + (i * 15), Graphics.TOP|Graphics.LEFT);
        }

        // Caption for the left soft key, which returns to the main screen.
        g.drawString("返回", 10, screenHeight-25, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Draws the page that subMode selects (0..3), or for any other value, 10 in practice, the
     * four-entry list with the arrow on helpIndex's row.
     */
    private void drawHelp(Graphics g) {
        int x = 15;
        int y = 50;
        String[] options = {"1.游戏背景","2.玩法介绍","3.按键信息","4.道具说明"};

        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);

        switch(subMode) {
            case 0:
                for(int i=0; i<introLines.length; i++) {
                g.drawString(introLines[i], 10, 20 + (i * 15), Graphics.TOP|Graphics.LEFT);
            }
                break;
            case 1:
                // Page titles start 20 px left of the screen centre.
                g.drawString("玩法介绍", screenWidth / 2 - 20, 10, Graphics.TOP|Graphics.LEFT);
                for(int i=0; i<rulesLines.length; i++) {
                    g.drawString(rulesLines[i], x, 30 + (i * 15), Graphics.TOP|Graphics.LEFT);
                }
                break;
            case 2:
                g.drawString("按键说明", screenWidth / 2 - 20, 10, Graphics.TOP|Graphics.LEFT);
                for(int i=0; i<controlLines.length; i++){
                    g.drawString(controlLines[i], x-5, 30 + (i*15), Graphics.TOP|Graphics.LEFT);
                }
                break;

            // drawItems lays out the icons and captions 8..11. Captions 0..7 then go in red at x
            // 30, each on the 20 px row of its icon.
            case 3:
                g.drawString("道具说明", screenWidth / 2 - 20, 10, Graphics.TOP|Graphics.LEFT);
            drawItems(g);


            // drawItems leaves a 20x20 clip in place, so the full clip must be restored here or
            // the captions would be cut away.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 0, 0);
           
                for(int i=0; i<8; i++)
                    g.drawString(itemLines[i],30,35+i*20,Graphics.TOP | Graphics.LEFT);

                    
                    break;

            default:

                for(int i=0; i<options.length; i++) {
                    g.drawImage(bulletImage, x+15, y+(i*22), Graphics.TOP|Graphics.LEFT);
                    g.drawString(options[i], x+45, y+(i*22), Graphics.TOP|Graphics.LEFT);
                }
                g.drawImage(arrowImage, x+125, y+(helpIndex*22), Graphics.TOP|Graphics.LEFT);
                break;
        }

       // okImage is drawn at screenWidth-30 but clipped to the last 15 columns, so its columns
       // 15..29 appear. The sound screen, which draws it at screenWidth-15, shows columns 0..14
       // instead.
       g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(screenWidth-15, screenHeight-15, 15, 15);
        g.drawImage(okImage, screenWidth - 30, screenHeight - 15, Graphics.TOP | Graphics.LEFT);

    }
    // Item icons are 20x20 cells of one strip image, picked out by clipping.
    private void drawItems(Graphics g){
        // Icon i is cell i of the strip: shifting the image left by 20*i lands that cell in the
        // clip at x 10. For i = 2 the image starts at x -30, and the clip spanning x 10..29 shows
        // image columns 40..59.
        for(int i=0;i<8;i++){
            // The clip is reset before each narrowing because clipRect intersects with the current
            // clip, and successive disjoint cells would otherwise leave nothing visible.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.clipRect(10,35+i*20,20,20);
            g.drawImage(propImage,10-i*20,35+i*20,Graphics.TOP | Graphics.LEFT);
            
        }
        g.setColor(255, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        // The last four captions sit at x 120, right of a second icon column at x 100.
        g.drawString(itemLines[8],120,175,Graphics.TOP | Graphics.LEFT);
        g.drawString(itemLines[9],120,70,Graphics.TOP | Graphics.LEFT);
        g.drawString(itemLines[10],120,155,Graphics.TOP | Graphics.LEFT);
        g.drawString(itemLines[11],120,115,Graphics.TOP | Graphics.LEFT);
        // Each shifted draw picks one strip cell into a 20x20 clip at x 100. Offsets -60, -80,
        // -100, -160 and -180 show cells 8, 9, 10, 13 and 14.
        g.clipRect(100,175,20,20);
        g.drawImage(propImage,-60,175,Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(100,55,20,20);
        g.drawImage(propImage,-80,55,Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(100,75,20,20);
        g.drawImage(propImage,-100,75,Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(100,155,20,20);
        g.drawImage(propImage,-160,155,Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(100,115,20,20);
        g.drawImage(propImage,-180,115,Graphics.TOP | Graphics.LEFT);
    
    }

    private void drawGameMenu(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.drawImage(headerImage, 10, 10, Graphics.TOP|Graphics.LEFT);

        for(int i=0;i<6;i++)
        g.drawImage(bulletImage, 10, 53+(i*22), Graphics.TOP|Graphics.LEFT);
 
        // Six bullet rows 22 px apart from y 53, with the selector and arrow on menuIndex's row;
        // index 2, for example, is at y 97.
        g.drawImage(selectorImage, 10, 53+(menuIndex*22), Graphics.TOP|Graphics.LEFT);
        g.drawImage(arrowImage, 140, 53+(menuIndex*22), Graphics.TOP|Graphics.LEFT);
         // Each row shows a 49x22 window of labelImage. The image top is 15+2i against a clip top
         // of 53+22i, so row i shows image rows 38+20i to 59+20i. Row 0 shows 38..59, row 1 shows
         // 58..79.
         for(int i=0;i<6;i++){
            g.setClip(0,0,screenWidth,screenHeight);
            g.clipRect(50, 53+(i*22), 49, 22);
            g.drawImage(labelImage, 50, 15+(i*2),Graphics.TOP|Graphics.LEFT);
        }
            
    }

    /**
     * Demo-state main menu, with the same bullets, selector and arrow as drawGameMenu but with
     * rows from y 50. Its labels come from four clipped bands of labelImage instead of six equal
     * slices.
     */
    public void drawDemoMenu(Graphics g) {
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);

       for(int i=0;i<6;i++)
        g.drawImage(bulletImage, 10, 50+(i*22), Graphics.TOP|Graphics.LEFT);

        g.drawImage(selectorImage, 10, 50+(menuIndex*22), Graphics.TOP|Graphics.LEFT);
        g.drawImage(arrowImage, 140, 50+(menuIndex*22), Graphics.TOP|Graphics.LEFT);

  // Demo-state labels come from other bands of labelImage. A clip at y 53 over the image at y 33
  // shows image rows 20..39. A clip at y 161 over the image at y 21 shows rows 140..159.
  g.setClip(0,0,screenWidth,screenHeight);
            g.clipRect(50, 53, 49, 20);
            g.drawImage(labelImage, 50, 33,Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,screenWidth,screenHeight);
            // A 60 px clip at y 75 over the image at y 15 shows image rows 60..119.
            g.clipRect(50, 75, 49, 60);
            g.drawImage(labelImage, 50, 15,Graphics.TOP|Graphics.LEFT);
            
         g.setClip(0,0,screenWidth,screenHeight);
            // Image and clip both start at y 140, so image rows 0..19 appear.
            g.clipRect(50, 140, 49, 20);
            g.drawImage(labelImage, 50, 140,Graphics.TOP|Graphics.LEFT);
            g.setClip(0,0,screenWidth,screenHeight);
            g.clipRect(50, 161, 49, 20);
            g.drawImage(labelImage, 50, 21, Graphics.TOP|Graphics.LEFT);
          
    }

    /**
     * Fills the score slots from the record store, putting record ID 1 in slot 0 and so on, each
     * record parsed as decimal text. The store is opened without creating it, so a missing store
     * resets all five slots to 0.
     */
    private void loadHighScores() {
        RecordStore record = null;

        try {
            record = RecordStore.openRecordStore("HiScores", false);
        } catch(Exception e) {}

        if(record == null) {
            for(int i=0; i<5; i++)
                highScores[i] = 0;
            return;
        }

        try {
            byte[] b = new byte[8];
            // Record IDs are assumed to run from 1 to getNumRecords. The buffer starts at 8 bytes
            // and is replaced by a larger one whenever a record needs it.
            for(int i=1; i<=record.getNumRecords(); i++) {
                if(record.getRecordSize(i) > b.length)
                    b = new byte[record.getRecordSize(i)];
                int len = record.getRecord(i, b, 0);

                // A non-numeric record, a gap in the IDs or a sixth record throws into the catch
                // below. Slots read so far keep their new values and the rest keep their old ones.
                highScores[i-1] = Integer.parseInt(new String(b, 0, len));
            }
        } catch(Exception e) {
            System.err.println("Failed reading hi scores!");
        }

        // Closing is tried whether or not reading succeeded.
        try {
            record.closeRecordStore();
        } catch(Exception e) {
            System.err.println("Failed closing hi score record store!");
        }
    }
}
