/*
 * Runs the game on a fixed 640×360 full-screen canvas as a state machine of logo, splash, menu and
 * game screens. A background thread ticks about every 50 ms, advances the current state's timer or
 * screen, and requests a repaint. paint and the pointer and key callbacks dispatch on the same
 * static state, to a GameScreen in the menu and a GameScreen2 in the game. loadState switches
 * state and loads that state's resources, while startGame and startPuzzle switch without
 * reloading, so a game can be paused into the menu and resumed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Main menu view
 * This is main game class
 **/
public class MainView extends GameCanvas implements Runnable
{
    public static MainMIDlet  midlet;

    /** main game thread **/
    public Thread gameThread;

   	public static int designWidth;
    public static int screenWidth;
    public static int screenHeight;


    /**
     * Current screen, one of the constants below; static, and written by both the game thread and
     * the UI callbacks.
     */
    public static int state;
    
	/**
	 * Ticks spent in the current state; reset on every switch and used to time the logo and splash
	 * screens.
	 */
	private static int stateTicks = 0;

    public static long frameStartMillis, frameTimeMillis;

    public static Image logoImage;
    public static Image splashImage;

    
   	
	public GameScreen2 gameScreen;
    public GameScreen puzzleScreen;

	public boolean vibrationEnabled = true;
    public boolean soundEnabled = true;

    

    public static final int LOGO = 0;
    public static final int SPLASH = 1;
    
    public static final int MENU = 2;
    public static final int GAME = 3;
    public static final int ENDING = 4;

    

    /**
     */
    public MainView(MainMIDlet midlet)
    {
        super(false);
        setFullScreenMode(true);

        this.midlet = midlet;

        // Canvas size
        designWidth = 640;
        screenWidth = 640;
        screenHeight = 360;
        

        // The LOGO case only loads the logo image, which is why this can run before the screens
        // below exist.
        loadState(LOGO);

        loadSettings();

        // Both screens are created before the thread starts, because run and paint call into them
        // as soon as it is running.
        gameScreen = new GameScreen2(this);

        puzzleScreen = new GameScreen(this);

        // Start the thread
        startThread();
    }
    /**
     * Starts main game Thread
     */
    private void startThread()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

   public final void startGame() {
        // Resumes the existing GameScreen2 without calling its startGame, so a paused game
        // continues where it left off.
        GameScreen2.paused = false;
        state = GAME;
        stateTicks = 0;

        gameScreen.resumeClock();
    }
    
    public final void startPuzzle(boolean gameInProgress) {
        // Switches state directly rather than through loadState, so startNewGame is not called and
        // the current board is kept.
        puzzleScreen.gameInProgress = gameInProgress;
        puzzleScreen.showMenuWithContinue();
        state = MENU;
        stateTicks = 0;
    }
 
    
    /**
     * Switches to the given state and loads what it needs
     */
    public final void loadState(int state) {
        
        try {
         
            // State is set before resources load, so a failed image load still changes the screen,
            // with the exception ignored.
            this.state = state;
            stateTicks = 0;
            switch (this.state) {

                
                case LOGO:
                    logoImage = Image.createImage("/res/nextwavelogo.png");
                   
                    break;
                case SPLASH:
                    splashImage = Image.createImage("/res/splash.jpg");                 
                    break;
                case MENU:
                    puzzleScreen.startNewGame();//start game; draws board
                    break;
                case GAME:
                    gameScreen.startGame();
                    break;

                
            }
        }
        catch (Exception e) {
            
        }

    }
    
    
    public final void vibrate() {
        if (vibrationEnabled) {
            Display.getDisplay(midlet).vibrate(300);
        }
    }
    
    /**
     * Game thread
     */
    public final void run()
    {
        final Thread thread = Thread.currentThread();

        // Loops until gameThread is replaced or cleared, which lets this thread end.
        while (gameThread == thread)
        {
            /** fetch current time */
            frameStartMillis = System.currentTimeMillis();

            try {
                
                stateTicks++;
            
                switch (state) {
                    case LOGO:
                        // More than 30 ticks means about 31 frames of 50 ms, roughly 1.5 seconds;
                        // LOGO then goes to ENDING, which loads SPLASH on its next tick.
                        if(stateTicks > 30)
                        { 
                            
                            loadState(ENDING);
                        }
                        break;
                    case SPLASH:                     
                        if(stateTicks > 30) {
                            
                            loadState(MENU);
                        }
                        break;
                    case MENU:
                        puzzleScreen.updateScroll();
                        break;
                    case GAME:
                        gameScreen.update();
                        break;
                    case ENDING:
                        // ENDING lasts a single tick and paints nothing before SPLASH loads.
                        loadState(SPLASH);
                        break;
                        
                }

                /** draw graphics **/
                repaint();

                /** calculate the time required to draw the frame */
                frameTimeMillis = System.currentTimeMillis() - frameStartMillis;
                
                /** check to see if is necessary to sleep the frame */
                if(frameTimeMillis < 50) {
                    // Pads each frame to 50 ms, capping the loop near 20 frames a second, e.g. 12
                    // ms of work sleeps 38 ms; a frame taking 50 ms or more is not slowed.
                    Thread.sleep(50 - frameTimeMillis);
                }

            } catch (Exception e) {
              // A failing frame is logged and the loop goes on, skipping that frame's sleep.
              e.printStackTrace();
            }
        }
    }
    
    /**
     * Paints the screen
     */
    public final void paint(Graphics gc)
    {
        // paint can be called before the thread exists; nothing is drawn until then.
        if (gameThread == null) {
            return;
        }
            
             switch (state) {
                    case LOGO:
                        gc.setColor(0xffffff);
                        gc.fillRect(0, 0, screenWidth, screenHeight);
                        gc.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1,  Graphics.VCENTER | Graphics.HCENTER);
                        
                        break;

                 case SPLASH:
                        gc.drawImage(splashImage,  0, 0,  Graphics.TOP | Graphics.LEFT);
                        break;
                        

                    case MENU:
                        puzzleScreen.render(gc);
                        break;
                    case GAME:
                         gameScreen.paint(gc);
                        break;
                     case ENDING:
                    
                        break;
                }

            
        
    }

    public void pointerPressed(int x, int y) {
        
        switch (state) {
            case MENU:
                puzzleScreen.onPointerPressed(x, y);
                break;
            case GAME:
                gameScreen.pointerPressed(x, y);
                break;

        }

    }

    public void pointerReleased(int x, int y) {

        switch (state) {
             case MENU:
                puzzleScreen.onPointerReleased(x, y);
                break;
            case GAME:
                gameScreen.pointerReleased(x, y);
                break;

        }

    }

    public void pointerDragged(int x, int y) {

        switch (state) {
            case MENU:
                // Only the x coordinate is passed on, and drags are ignored outside the menu.
                puzzleScreen.onPointerDragged(x);
                break;
        }
    }

    public void keyPressed(int keyCode) {
        switch (state) {
            
            case MENU:
                 
                break;
            case GAME:
                gameScreen.handleKey(keyCode);
                break;
            
        }
    }
    
    public void keyReleased(int keyCode){
    }
    
    public void keyRepeated(int keyCode){}

   


    public void hideNotify() {
         // Hiding the canvas during a game pauses it, opens the menu with a continue option and
         // stops the music, ignoring any error from the stop.
         if(state == GAME) { 
            GameScreen2.paused = true;
                                        
                    startPuzzle(true);
                    
            try {
               
                
                gameScreen.musicPlayer.stop();
             
                
            } catch (Exception ex) {
               
            }
        }
    }

    public final void loadSettings() {
        try {
            RecordStore prefs = RecordStore.openRecordStore("SETTING", true);
            
            if (prefs.getNumRecords() == 0) {
                // Record 1 holds two bytes, sound then vibration, with 1 meaning on; an empty
                // store gets this default record with both on.
                byte rec[] = {1, 1};
                prefs.addRecord(rec, 0, rec.length);
              soundEnabled = true;
            vibrationEnabled = true;
            
            }           
            else {
                     byte rec[] = prefs.getRecord(1);
                    soundEnabled = rec[0] == 1;//ekhan theke sound 1 hole ota on hbe 0 hle off..
                    vibrationEnabled = rec[1] == 1;
            }

            
            prefs.closeRecordStore();
            
        } catch (Exception e) {

        }
    }

    public final void saveSettings() {
        try {
          
            RecordStore prefs = RecordStore.openRecordStore("SETTING", true);
            byte rec[] = new byte[2];
            rec[0] = (byte)(soundEnabled ? 1 : 0);
            rec[1] = (byte)(vibrationEnabled ? 1 : 0);

            // Overwrites record 1, which loadSettings creates when the store is empty; any storage
            // error is ignored.
            prefs.setRecord(1, rec, 0, rec.length);
            prefs.closeRecordStore();
        } catch (Exception e) {
           
        }

    }
}
