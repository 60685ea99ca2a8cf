/*
 * Runs the application lifecycle and switches the display among a splash canvas, the menu canvas
 * and the game screen. It keeps the state byte and sound flag that the menu reads and writes.
 * showMenu and startGame each clear the reference to the screen being left, so a later switch
 * builds a fresh one. loadImage returns null on a read failure instead of throwing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class WalkMan extends MIDlet {

    public Display display = null;
    
    private GameScreen gameScreen;
    private GameMenuCanvas menuCanvas;
    private SplashCanvas introScreen;
    
    private VerifyScreen titleMenu;

    public static final byte STATE_MENU = 1;
    public static final byte STATE_GAME = 2;
    public static final byte STATE_DEMO = 3;

    /**
     * Holds one of the STATE_ constants once set; it starts at 0, which matches none of them. The
     * menu draws and acts differently for STATE_GAME and STATE_DEMO.
     */
    public byte state;

    public boolean soundEnabled = true;

    public WalkMan() {
        display = Display.getDisplay(this);
    }

    /**
     * With nothing on the display yet, the splash is shown. A resume while the game screen is
     * current puts the state back to STATE_MENU and restarts the game.
     */
    public void startApp() {
	 
        Displayable current = display.getCurrent();

        if(current == null) {
            introScreen = new SplashCanvas(this);
            display.setCurrent(introScreen);
        }
        else if(current == gameScreen) {
            state = STATE_MENU;
            gameScreen.start();
        }
    }

    public void pauseApp() {
        if(display.getCurrent() == gameScreen) {
            gameScreen.stop();
            gameScreen.pause();
        }
    }

    public void showMenu() {
        
        introScreen = null;
            
        // The game screen is stopped and dropped only in STATE_GAME. Otherwise it is kept, and
        // startGame reuses it.
        if(gameScreen != null && state == STATE_GAME) {
            gameScreen.stop();
            gameScreen =  null;
        }
        if(menuCanvas == null)
            menuCanvas = new GameMenuCanvas(this);

        display.setCurrent(menuCanvas);
    }

    public void startGame() {
        menuCanvas = null;
            
        System.gc();

            // VerifyScreen decides whether play may begin. When it is not registered, its purchase
            // form is shown and the game screen is left untouched.
            titleMenu = new VerifyScreen(this);
            if(titleMenu.isRegistered()){
                if(gameScreen == null)
                    gameScreen = new GameScreen(this);
            
                display.setCurrent(gameScreen);
                
                state = STATE_MENU;
                titleMenu = null;
                gameScreen.start();
            }else
                titleMenu.showPurchaseForm();
    }
    
    public void quitGame() {
        System.gc();
        destroyApp(false);
        notifyDestroyed();
    }
    void vibrate(int duration) {
     
    Display.getDisplay(this).vibrate(duration);
}
    public void destroyApp(boolean unconditional) {}
    

    /**
     * Returns null when the resource cannot be read, so callers must allow for a missing image.
     */
    public Image loadImage(String imageFile) {
        Image img = null;
        try {
            img =  Image.createImage(imageFile);
        } catch (IOException e) {}
        return img;
    }
}
