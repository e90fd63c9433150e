/*
 * Drives the game's menu screens as a small state machine held in screenState: the main menu (6),
 * high scores, settings, help, about, difficulty choice, track choice and two track-sliding
 * states. render draws one frame, updateScroll advances a slide by one step, and the onPointer
 * methods take touch input. A press only hit-tests the current screen's buttons, and the matching
 * release decides the action through setScreen, nextTrack or previousTrack. Settings toggles flip
 * flags on MainView, and choosing a track hands trackIndex and difficulty to mainView.gameScreen
 * and loads the GAME state. After a game, showNameInput opens a TextBox whose commands insert the
 * score into a five-entry table kept in the "HighScores" record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements CommandListener for the name-entry TextBox built in showNameInput.
 */
public final class GameScreen
implements CommandListener
{
    public MainView mainView;
    /**
     * Set to 1, 2 or 3 by the easy, medium and hard buttons, and 0 until a mode is chosen; it is
     * passed with trackIndex to setThemeAndDifficulty.
     */
    public byte difficulty = 0;
    /**
     * Copied from selectedTrack when a track is tapped on the track screen.
     */
    public byte trackIndex = 0;
    /**
     * Decides whether the main menu draws, lays out and responds to the continue button;
     * startNewGame clears it.
     */
    public boolean gameInProgress;

    /**
     * Set on each release in track selection: true when the pointer moved more than 5 pixels since
     * the press, which then blocks the tap that would start a game.
     */
    public boolean dragging = false;
    /**
     * Current screen. 6 is the main menu, which has no named constant, and 11 and 12 are the short
     * slide states that updateScroll turns back into STATE_TRACKSEL.
     */
    public int screenState  = 6;

    private static final int STATE_HIGHSCORES = 2;
    private static final int STATE_SETTINGS = 3;
    private static final int STATE_HELP     = 4;
    private static final int STATE_ABOUT    = 5;
    private static final int STATE_MODE     = 7;
    private static final int STATE_TRACKSEL = 8;

    private static final int STATE_TRACKSEL_LEFT = 11;
    private static final int STATE_TRACKSEL_RIGHT = 12;

    /**
     * Only used to measure wrapped lines in the constructor; the help screen draws its own literal
     * text.
     */
    public String instructions = "Play the Brightleaf's fun word game! The objective is to create 3-6 letter words from the 6 letters provided as fast as you can. \n" +
    "\n" +
    "Use 4 and 6 to move left/right, 2 and 8 to move up/down or use joystick. \n" +
    "Press * to clear. \n" +
    "\n" +
    "The more words you create the faster your bike moves!";

    /**
     * Parallel tables, kept best first by saveHighScore with index 0 highest; slot n is stored in
     * record n + 1 of the record store.
     */
    public String[] highScoreNames = new String[5];
    public int[] highScoreScores   = new int[5];
    /**
     * Filled by loadImages; an entry stays null if its image fails to load.
     */
    public Image[] trackImages 	 = new Image[0x4];

    public Image menuBackground;
    public Image aboutTitle;
    public Image versionImage;
    public Image developImage;
    public Image aboutLogo;
	
    /**
     * Holds the title image of whichever sub-screen setScreen last opened; the back buttons reset
     * it to null.
     */
    public Image screenImage;
	
    /**
     * These are static, so the scroll state is shared by every GameScreen instance even though the
     * code reaches it through this. touchX is the pointer x at the last press on the track screen.
     */
    private static int touchX;
    /**
     * During a drag it is press x minus current x, positive when the finger moves left; during a
     * slide it is the pixels moved so far, up to one track image width.
     */
    private static int scrollOffset;
    /**
     * Pixels added per updateScroll tick; previousTrack and nextTrack set it to 40, replacing the
     * initial 72.
     */
    private static int scrollSpeed = 72;
    /**
     * Slide phase counter: positive while moving, set to -1 when the slide reaches full width so
     * that the next tick, landing on 0, commits the move.
     */
    private static int scrollTick  = 0;
    /**
     * Index of the track drawn in the single visible slot; previousTrack and nextTrack keep it
     * within 0 to 2.
     */
    private static int firstVisibleTrack;
    /**
     * Moved by the same steps as firstVisibleTrack, so it names the visible track; copied into
     * trackIndex on a tap.
     */
    private static int selectedTrack;

	private static Button continueButton, playButton, optionsButton, aboutButton, helpButton, exitButton;
	/**
	 * Created each time the settings screen opens; state 0 while the matching MainView flag is on
	 * and 1 while it is off.
	 */
	private static Button soundToggle, vibrateToggle;
    private static Button backButton;
	private static Button easyButton, mediumButton, hardButton;
	/**
	 * Created when the track screen opens, with no second image.
	 */
	private static Button leftArrow, rightArrow;

    /**
     * The name box and its two commands exist only while a name is being entered; commandAction
     * nulls all three on OK with a name or on Cancel.
     */
    public TextBox nameInput;
    public Command okCommand;
    public Command cancelCommand;
    public String playerName;
    /**
     * Score waiting to be inserted once a name is entered.
     */
    public int currentScore;

    public GameScreen(MainView mainView)
    {
        this.mainView = mainView;
        TextRenderer.countWrappedLines(instructions, TextRenderer.plainSmallFont, MainView.screenWidth-24);

        try
        {
            // High scores load first, so the table is ready even if image loading fails.
            // loadImages swallows its own errors, so a failed image can leave later buttons null,
            // and layoutButtons then throws into the catch below.
            loadHighScores();
            loadImages();
            layoutButtons();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Creates the menu buttons and still images from resources. Each button takes a position and
     * two image paths; the main menu ones start at 0,0 and get their places from layoutButtons.
     */
    private void loadImages()
    {
        try
        {
        	new Button(600, 320, "/res/home.png", "/res/home.png");
            this.backButton  = new Button(560, 330, "/res/back.png", "/res/back.png");
            this.continueButton = new Button(0,0, "/res/continue1.png", "/res/continue.png");
            this.playButton = new Button(0,0, "/res/play1.png", "/res/play.png");
            this.optionsButton  = new Button(0,0, "/res/options1.png", "/res/options.png");
            this.aboutButton  = new Button(0,0, "/res/about1.png", "/res/about.png");
            this.helpButton  = new Button(0,0, "/res/help1.png", "/res/help.png");
            this.exitButton  = new Button(0,0, "/res/exit.png", "/res/exit.png");
            this.easyButton  = new Button(0,0, "/res/easy1.png", "/res/easy.png");
            this.mediumButton  = new Button(0,0, "/res/medium1.png", "/res/medium.png");
            this.hardButton  = new Button(0,0, "/res/hard1.png", "/res/hard.png");
		
            this.menuBackground = Image.createImage("/res/menubg.png");
            this.aboutTitle = Image.createImage("/res/aboutt.png");
            this.versionImage = Image.createImage("/res/version.png");
            this.developImage = Image.createImage("/res/develop.png");
            this.aboutLogo = Image.createImage("/res/aboutlogo.png");
            // The inner try keeps a missing track image from aborting the rest. Only null slots
            // are filled, so a repeat call loads just what failed.
            try
            {
                for(byte track = 0; track < 4; ++track)
                    if(this.trackImages[track] == null)
                        this.trackImages[track] = Image.createImage("/res/track" + track + ".png");
            }
            catch(Exception e)
            {}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Places the main menu buttons. With a game in progress the continue button takes the top slot
     * and the rest follow 65 pixels apart; otherwise four buttons sit 60 pixels apart from y 65.
     * Only the constructor and showMenuWithContinue call it, so the layout follows gameInProgress
     * at those moments.
     */
    private void layoutButtons()
    {
        if(this.gameInProgress)
        {
            this.continueButton.setPosition(40,35);
            this.playButton.setPosition(40,100);
            this.optionsButton.setPosition(40,165);
            this.helpButton.setPosition(40,230);
            this.aboutButton.setPosition(40,295);
            this.exitButton.setPosition(570,336);
        }
        else
        {
            this.playButton.setPosition(40,65);
            this.optionsButton.setPosition(40,125);
            this.helpButton.setPosition(40,185);
            this.aboutButton.setPosition(40,245);
            this.exitButton.setPosition(570,326);
        }
    }

    /**
     * Advances a track slide by one tick and does nothing in other states. With speed 40 and a
     * 160-pixel track image, the offsets go 40, 80, 120 and 160, then 200 is clamped to 160 and
     * the tick is set to -1. The next call raises the tick to 0, shifts firstVisibleTrack one way
     * and returns to STATE_TRACKSEL with offset 0.
     */
    public final void updateScroll()
    {
    	
        ++this.scrollTick;
        switch(this.screenState)
        {
        case STATE_TRACKSEL_LEFT :
        case STATE_TRACKSEL_RIGHT :
            if(this.scrollTick > 0)
            {
                this.scrollOffset += scrollSpeed;
                // Caps the slide at exactly one track image width, measured on image 0, so the
                // incoming track stops at the slot origin.
                if(this.scrollOffset > 1 * this.trackImages[0].getWidth())
                {
                    this.scrollOffset = 1 * this.trackImages[0].getWidth();
                    this.scrollTick = -1;
                }

                return;
            }

            // Reached one tick after the cap; the slide state decides which way firstVisibleTrack
            // moves.
            if(this.scrollTick == 0)
            {
                if(this.screenState == STATE_TRACKSEL_LEFT)
                    --this.firstVisibleTrack;
                else
                    ++this.firstVisibleTrack;

                this.scrollOffset = 0;
                this.screenState = STATE_TRACKSEL;
                return;
            }
        }
    }

    /**
     * Draws one frame: the black fill and menu background are shared, then the current screen's
     * images, text and buttons go on top.
     */
    public final void render(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MainView.screenWidth, MainView.screenHeight);
        graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    	
        switch(this.screenState)
        {
        case STATE_SETTINGS:
            graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        	graphics.drawImage(this.screenImage, 130, 41, Graphics.TOP | Graphics.LEFT);

        		soundToggle.paint(graphics);

        		vibrateToggle.paint(graphics);

            backButton.paint(graphics);

        	break;

        case STATE_HIGHSCORES:
        {
        	graphics.setColor(0xffffff);
            BitmapFont.drawWrappedText("HIGH SCORES", graphics, 65, 75, 0, 104, 1);

            // Each row is 24 pixels below the last, so row 2 sits at y 148, with names at x 65 and
            // scores at x 165.
            for(int index = 0; index < 5; ++index)
            {
                BitmapFont.drawText(this.highScoreNames[index], graphics, 65, 100 + index * 24, 0);
                BitmapFont.drawWrappedText(this.highScoreScores[index]+"", graphics, 165, 100 + index * 24, 0, 50, 2);
            }

            graphics.setClip(0, 0, 640, 360);
            backButton.paint(graphics);
        }
        break;

        case STATE_HELP:
        {
            graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        	graphics.drawImage(this.screenImage, 150, 11, Graphics.TOP | Graphics.LEFT);
        	graphics.setFont(TextRenderer.boldMediumFont);
        	TextRenderer.drawWrappedText("Play the Brightleaf's fun word game! Create words of 3 or more letter from the rack of 6 letters. Click the letters on the rack to create your word. " +
            		"You can also press 'SHUFFLE' to swap the rack. When you are done press 'SUBMIT'." , graphics, 42, 40, 300, 20 );
            
            graphics.setClip(0, 0, 640, 360);
            backButton.paint(graphics);
        }
        break;

        case STATE_ABOUT:
        {
            graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.aboutTitle, 130, 41, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.versionImage, 130, 100, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.developImage, 115, 130, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.aboutLogo, 105, 180, Graphics.TOP | Graphics.LEFT);
            backButton.paint(graphics);
        }
        break;

        case 6:
        {
            // The continue button is drawn only while a game is in progress, matching the layout
            // chosen by layoutButtons.
            if(this.gameInProgress)
            {
            	this.continueButton.paint(graphics);
            	this.playButton .paint(graphics);
            	this.optionsButton.paint(graphics);
            	this.helpButton.paint(graphics);
            	this.aboutButton.paint(graphics);
            	this.exitButton.paint(graphics);
            }
            else
            {
            	this.playButton.paint(graphics);
                this.optionsButton.paint(graphics);
                this.helpButton.paint(graphics);
                this.aboutButton.paint(graphics);
                this.exitButton.paint(graphics);
            }
        }
        break;

        case STATE_MODE:
        {
            graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        	this.easyButton.paint(graphics);
            this.mediumButton.paint(graphics);
            this.hardButton.paint(graphics);
            backButton.paint(graphics);
        }
        break;

        case STATE_TRACKSEL:
        {
            graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        	graphics.drawImage(this.screenImage, 85, 51, Graphics.TOP | Graphics.LEFT);

            // The bound track - firstVisibleTrack < 1 shows only one track, at x 53.
            for(int track = this.firstVisibleTrack; track < 4 && track - this.firstVisibleTrack < 1; ++track)
            {
                graphics.drawImage(this.trackImages[track], 53 + (track - this.firstVisibleTrack) * 160, 86, Graphics.TOP | Graphics.LEFT);
             	graphics.setColor(this.selectedTrack == track - this.firstVisibleTrack ? 0xff0000 : 0);
            }

            if(this.firstVisibleTrack > 0)
            {
            	this.leftArrow.paint(graphics);
            }

            // Arrows appear only where a move is possible: left when firstVisibleTrack is above 0
            // and right while it is below 2, the same tests previousTrack and nextTrack use.
            if(this.firstVisibleTrack + 1 < 3)
            {
            	this.rightArrow.paint(graphics);
            }
            backButton.paint(graphics);
        }
        break;

        case STATE_TRACKSEL_LEFT:{
        	graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
       		graphics.drawImage(this.screenImage, 95, 51, Graphics.TOP | Graphics.LEFT);

       		graphics.setColor(0);
            // The clip, 352 pixels wide from x 53, hides tracks outside the slot as they slide.
            // The previous track is drawn 351 pixels left of the current one, and both shift right
            // by scrollOffset.
            graphics.setClip(53, 86, 352, 360);
            for(int track = this.firstVisibleTrack - 1; track < 4 && track - this.firstVisibleTrack < 1; ++track){
            	graphics.drawImage(this.trackImages[track], 53 + (track - this.firstVisibleTrack)*351 + this.scrollOffset, 86, Graphics.TOP | Graphics.LEFT);
        	}
            graphics.setClip(0, 0, 640, 360);

            leftArrow.paint(graphics);
            rightArrow.paint(graphics);
            backButton.paint(graphics);
      	}
        break;

        case STATE_TRACKSEL_RIGHT:{
        	graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
       		graphics.drawImage(this.screenImage, 95, 51, Graphics.TOP | Graphics.LEFT);
       		graphics.setColor(0);
            // Like the left slide, but it draws the current and next track and shifts them left by
            // scrollOffset; at an offset of 100 the current track sits at x -47 and the next at x
            // 304.
            graphics.setClip(53, 86, 352, 360);
            for(int track = this.firstVisibleTrack; track < 4 && track - this.firstVisibleTrack < 2; ++track){
            	graphics.drawImage(this.trackImages[track], 53 + (track - this.firstVisibleTrack)*351 - this.scrollOffset, 86, Graphics.TOP | Graphics.LEFT);
        	}
            graphics.setClip(0, 0, 640, 360);

            leftArrow.paint(graphics);
            rightArrow.paint(graphics);
            backButton.paint(graphics);
      	}
      	break;
      	}
    }


    /**
     * Returns to the main menu without the continue option, loading images first if an earlier
     * load left the buttons null. Button positions are not recomputed here.
     */
    public final void startNewGame()
    {
        if(this.continueButton == null)
            this.loadImages();

        this.screenState = 6;
        this.gameInProgress = false;
    }

    /**
     * Re-lays the main menu buttons from the current gameInProgress value before showing the menu,
     * so a caller that sets gameInProgress first gets the continue button.
     */
    public final void showMenuWithContinue()
    {
        if(this.continueButton == null)
            this.loadImages();

        this.layoutButtons();
        this.screenState = 6;
    }

    /**
     * Opens a screen by code. 0 starts the game through mainView, 1 goes on to the mode screen,
     * and 3, 4, 5, 7 and 8 prepare their images or buttons first. 9 starts play with the stored
     * track and difficulty. Any other code is stored directly, so 6 shows the main menu and 2 the
     * high scores.
     */
    private void setScreen(byte state)
    {
        if(state == 0)
        {
            this.mainView.startGame();
        }
        else if(state == 1)
        {
        	this.setScreen((byte) 7);
        }
        else if(state == 3)
        {
            // The toggles are rebuilt on each visit, then their states are set from MainView's
            // current flags so the screen matches the settings.
            this.soundToggle = new Button(70, 120, "/res/sound-on.png","/res/sound-off.png");
            this.vibrateToggle = new Button(70, 220, "/res/vibon.png","/res/viboff.png");
        	try{
        	  this.screenImage = Image.createImage("/res/option.png");
        	} catch(Exception e){
        	}
        	
            if(mainView.soundEnabled)
            {
            	this.soundToggle.state = 0;
            } else if(!mainView.soundEnabled)
            {
            	this.soundToggle.state = 1;
            }
            if(mainView.vibrationEnabled)
            {
            	this.vibrateToggle.state = 0;
            } else if(!mainView.vibrationEnabled)
            {
            	this.vibrateToggle.state = 1;
            }
            
            this.screenState = STATE_SETTINGS;
        }
        else if(state == 4)
        {
        	try{
          	  this.screenImage = Image.createImage("/res/helpp.png");
          	} catch(Exception e){
          	}
    	    this.screenState = STATE_HELP;
        }
        else if(state == 5)
        {
        	try{
        	  this.screenImage = Image.createImage("/res/aboutt.png");
        	} catch(Exception e){
        	}
        	this.screenState = STATE_ABOUT;
        }
        else if(state == 7){
        	easyButton.setPosition(70,70);
        	mediumButton.setPosition(70, 150);
        	hardButton.setPosition(70, 230);
        	
        	this.screenState = STATE_MODE;
        }
        else if(state == 8)
        {
        	try{
        	  this.screenImage = Image.createImage("/res/trackSel.png");
        	  leftArrow = new Button(1,153, "/res/leftarrow.png", null);
              rightArrow = new Button(380,153,"/res/rightarrow.png", null);
        	} catch(Exception e){
        	}
            this.screenState = STATE_TRACKSEL;
        }
        else if(state == 9)
        {
        	System.out.println("gamestart");
        	// Sends the stored choices to the play screen and switches MainView to its GAME state.
        	mainView.gameScreen.setThemeAndDifficulty(trackIndex, difficulty);
        	mainView.loadState(MainView.GAME);
        	return;
        }
        else
            this.screenState = state;
    }

    /**
     * Starts a leftward slide if one is possible. selectedTrack moves now, but firstVisibleTrack
     * changes only when updateScroll finishes the slide; a scrollTick of 0 makes the next tick
     * begin moving.
     */
    private void previousTrack()
    {
        if(this.firstVisibleTrack > 0)
        {
            this.scrollTick = 0;
            this.scrollSpeed = 40;
            this.scrollOffset = 0;
            --this.selectedTrack;
            this.screenState = STATE_TRACKSEL_LEFT;
        }
    }

    /**
     * Mirror of previousTrack for a rightward slide; the guard keeps firstVisibleTrack at most 2.
     */
    private void nextTrack()
    {
        if(this.firstVisibleTrack + 1 < 3)
        {
            this.scrollTick = 0;
            this.scrollSpeed = 40;
            this.scrollOffset = 0;
            ++this.selectedTrack;
            this.screenState = STATE_TRACKSEL_RIGHT;
        }
    }

    /**
     * Presses only hit-test the current screen's buttons, and actions happen on release. The slide
     * states have no case here or in onPointerReleased, so input during a slide is ignored.
     */
    public final void onPointerPressed(int x, int y)
    {
        switch(this.screenState)
        {
        case STATE_SETTINGS:{
            soundToggle.hitTest(x, y);
            vibrateToggle.hitTest(x, y);
            backButton.hitTest(x, y);
        }
        break;

        case STATE_HIGHSCORES:
        case STATE_HELP:{
            backButton.hitTest(x, y);
        }
        break;

        case STATE_ABOUT:{
            backButton.hitTest(x, y);
        }
        break;

        case 6:{
        	if(this.gameInProgress)
            {
            	this.continueButton.hitTest(x, y);
            }

        	this.playButton.hitTest(x, y);
        	this.helpButton.hitTest(x, y);
             this.optionsButton.hitTest(x, y);
             this.aboutButton.hitTest(x, y);
             this.exitButton.hitTest(x, y);

        }
        break;

        case STATE_MODE:{
        	easyButton.hitTest(x, y);
            mediumButton.hitTest(x, y);
            hardButton.hitTest(x, y);
            backButton.hitTest(x, y);
        }
        break;

        case STATE_TRACKSEL:{
            // Records the press x and clears the offset so onPointerDragged measures the drag from
            // here.
            this.touchX = x;
            this.scrollOffset = 0;
        	boolean handled = false;

			// An arrow is tested only while it is shown, and the right arrow only if the left one
			// did not take the press.
			if(this.firstVisibleTrack > 0){
				handled = this.leftArrow.hitTest(x, y);
            }

			if(!handled && this.firstVisibleTrack + 1 < 3)
            {
                handled = this.rightArrow.hitTest(x, y);
            }

            if(!handled && y > 85 && y < 200 + this.trackImages[0].getHeight())
            {
                // Searches the track slot under the pointer; the result is not used.
                for(byte slot = 0; slot < 1 && (x <= 53 + slot * 350 || x >= 53 + slot * 350 + this.trackImages[slot].getWidth()); ++slot)
                {
                }
            }

            backButton.hitTest(x, y);
        }
        break;
        }
    }

    /**
     * Decides the action for a release, using each button's release result as the trigger.
     */
    public final void onPointerReleased(int x, int y)
    {
        switch(this.screenState)
        {
        case STATE_SETTINGS:{
        	if(this.soundToggle.release(x, y))
            {
                mainView.soundEnabled = !mainView.soundEnabled;
            }
            if(this.vibrateToggle.release(x, y))
            {
                mainView.vibrationEnabled = !mainView.vibrationEnabled;
            }
            // The toggle states are synced again from the flags after every release, so a release
            // that misses the toggles leaves them matching the settings.
            if(mainView.soundEnabled)
            {
            	this.soundToggle.state = 0;
            } else if(!mainView.soundEnabled)
            {
            	this.soundToggle.state = 1;
            }
            if(mainView.vibrationEnabled)
            {
            	this.vibrateToggle.state = 0;
            } else if(!mainView.vibrationEnabled)
            {
            	this.vibrateToggle.state = 1;
            }
            if(this.backButton.release(x, y)){
            	// Going back also drops the title image, since each sub-screen loads its own on
            	// entry.
            	this.setScreen((byte) 6);
            	this.screenImage = null;
            }
            
        }
        break;

        case STATE_HIGHSCORES:
        case STATE_HELP:{
        	if(this.backButton.release(x, y)){
            	this.setScreen((byte) 6);
            	this.screenImage = null;
            }
        		        	
        }
        break;

        case STATE_ABOUT:{
        	if(this.backButton.release(x, y)){
            	this.setScreen((byte) 6);
            	this.screenImage = null;
            }
        	
        }
        break;

        case 6:{
        	if(this.gameInProgress)
            {
            	// Continue resumes through setScreen(0) and then calls playMusic on
            	// mainView.gameScreen.
            	if(this.continueButton.release(x, y))
                {
                this.setScreen((byte) 0);
                this.mainView.gameScreen.playMusic();
                }
            }

        	if(this.playButton.release(x, y))
            {
                this.setScreen((byte) 1);
            }
        	if(this.aboutButton.release(x, y))
            {
                this.setScreen((byte) 5);
            }
            if(this.helpButton.release(x, y))
            {
             this.setScreen((byte) 4);
            }
            
            if(this.optionsButton.release(x, y))
            {
                this.setScreen((byte) 3);
            }
            
             if(this.exitButton.release(x, y))
             {
            	 MainView.midlet.exit();
             }

        }
        break;

        case STATE_MODE:{
        	if(easyButton.release(x, y))
            {
        	    // Each mode button stores its level and opens track selection.
        	    difficulty = 1;
                this.setScreen((byte) 8);
            }
            if(mediumButton.release(x, y))
            {
                difficulty = 2;
                this.setScreen((byte) 8);
            }
            if(hardButton.release(x, y))
            {
                difficulty = 3;
                this.setScreen((byte) 8);
            }
            if(this.backButton.release(x, y)){
            	this.setScreen((byte) 6);
            	this.screenImage = null;
            }
        		
        }
        break;

        case STATE_TRACKSEL:{
        	boolean handled = false;

            // A drag of more than 5 pixels counts as a swipe. A positive offset (finger moved
            // left) goes to the next track and a negative one to the previous track; the guards
            // inside those methods ignore a swipe past either end.
            if(Math.abs(this.scrollOffset) > 5)
            {
                this.dragging = true;
                if(this.scrollOffset > 0)
                    this.nextTrack();
                else
                    this.previousTrack();
            }
            else
            {
                this.dragging = false;
            }

            if(this.firstVisibleTrack > 0)
            {
                handled = this.leftArrow.release(x, y);
                if(handled)
                    this.previousTrack();
            }

            if(!handled && this.firstVisibleTrack + 1 < 4)
            {
                handled = this.rightArrow.release(x, y);
                if(handled)
                    this.nextTrack();
            }

            // A short tap inside the track area (x 54 to 399, y 81 to 249) that missed both arrows
            // starts the game with the selected track; a swipe sets dragging and blocks this.
            if(!handled && !this.dragging && x > 53 && x < 400 && y > 80 && y < 250)
            {
            	trackIndex = (byte) selectedTrack;
            	mainView.gameScreen.setThemeAndDifficulty(trackIndex, difficulty);
                mainView.loadState(MainView.GAME);
                System.out.println("TRACK "+ selectedTrack);
            }
            
            if(this.backButton.release(x, y)){
            	// Back from track selection returns to the mode screen rather than the main menu.
            	this.setScreen((byte) 7);
            	this.screenImage = null;
            }
        		
        }
        break;
        }
    }

    /**
     * Only the track screen follows drags. scrollOffset becomes press x minus current x, so a drag
     * from 200 to 150 gives 50, which the release treats as a swipe to the next track.
     */
    public final void onPointerDragged(int x)
    {
        switch(this.screenState)
        {
        case STATE_TRACKSEL:
        {
        	this.scrollOffset = this.touchX - x;
        }
        break;
        }
    }

    /**
     * Handles the name box's commands. OK with an empty name returns and leaves the box up, OK
     * with a name inserts and saves the score, Cancel drops the box without saving, and any other
     * command is ignored. The fields are nulled before the final check, which is why it looks at
     * the command argument's type.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == this.okCommand)
        {
            if(this.nameInput.getString() != null && this.nameInput.getString().length() > 0)
            {
                this.playerName = this.nameInput.getString();
                this.nameInput.removeCommand(this.okCommand);
                this.nameInput.removeCommand(this.cancelCommand);
                this.okCommand = null;
                this.cancelCommand = null;
                this.nameInput = null;
                // Inserts into the in-memory table first, then writes all five records.
                this.saveHighScore();
                this.saveHighScores();
            }
            else
            {
                return;
            }
        }
        else if(command == this.cancelCommand)
        {
            this.nameInput.removeCommand(this.okCommand);
            this.nameInput.removeCommand(this.cancelCommand);
            this.okCommand = null;
            this.cancelCommand = null;
            this.nameInput = null;
        }
        else
        {
            return;
        }

        // Both OK and Cancel give the display back to MainView and call startPuzzle(false); only
        // OK then shows the high score screen.
        MainView.midlet.display.setCurrent(this.mainView);
        this.mainView.startPuzzle(false);
        if(command.getCommandType() == Command.OK)
            this.screenState = STATE_HIGHSCORES;
    }

    /**
     * Shows a name box that takes at most 10 characters of any text, with OK and Cancel sent to
     * commandAction; the score waits in currentScore until then.
     */
    public final void showNameInput(int score)
    {
        this.currentScore = score;
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.nameInput = new TextBox("Your name", "", 10, TextField.ANY);
        this.nameInput.addCommand(this.okCommand);
        this.nameInput.addCommand(this.cancelCommand);
        this.nameInput.setCommandListener(this);
        MainView.midlet.display.setCurrent(this.nameInput);
    }

    /**
     * Inserts currentScore only if it beats the last entry, by overwriting slot 4 and moving it
     * up. With scores 50, 40, 30, 20, 10 and a new 35, slot 4 becomes 35, swaps past 20 and 30 and
     * stops below 40, giving 50, 40, 35, 30, 20. A tie does not move up, so an equal older score
     * stays ahead.
     */
    private void saveHighScore()
    {
        if(this.currentScore > this.highScoreScores[4])
        {
            this.highScoreScores[4] = this.currentScore;
            this.highScoreNames[4] = this.playerName;

            // Moves the new entry up while it beats the one above it.
            for(int index = 4; index > 0; --index)
            {
                if(this.highScoreScores[index] > this.highScoreScores[index - 1])
                {
                    int score = this.currentScore;
                    String name = this.playerName;
                    this.highScoreScores[index] = this.highScoreScores[index - 1];
                    this.highScoreNames[index] = this.highScoreNames[index - 1];
                    this.highScoreScores[index - 1] = score;
                    this.highScoreNames[index - 1] = name;
                }
                else
                {
                    // Setting index to 0 ends the loop once the entry no longer beats the one
                    // above.
                    index = 0;
                }
            }

        }
    }

    /**
     * Reads the five-entry table from the "HighScores" record store and fills the store with five
     * placeholder records when it is empty. Each record holds an int score followed by a UTF name.
     */
    private void loadHighScores()
    {
        try
        {
            RecordStore store;
            // A new store gets five copies of score 0 and name " - ", added in order, so they take
            // record IDs 1 to 5, since RMS numbers records from 1.
            if((store = RecordStore.openRecordStore("HighScores", true)).getNumRecords() == 0)
            {
                byte[] data = null;
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream out;
                (out = new DataOutputStream(byteStream)).writeInt(0);
                out.writeUTF(" - ");
                out.flush();
                out.close();
                data = byteStream.toByteArray();
                byteStream.close();

                for(int index = 0; index < 5; ++index)
                {
                    this.highScoreScores[index] = 0;
                    this.highScoreNames[index] = " - ";
                    store.addRecord(data, 0, data.length);
                }
            }
            else
            {
                // Walks record IDs from the highest down to 1, putting record n into slot n - 1.
                int recordId = store.getNextRecordID() - 1;

                while(recordId > 0)
                {
                    byte[] record = store.getRecord(recordId);
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
                    this.highScoreScores[recordId - 1] = in.readInt();
                    this.highScoreNames[recordId - 1] = in.readUTF();
                    in.close();
                    --recordId;
                }
            }

            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes slots 0 to 4 over records 1 to 5 in the same int-then-UTF layout that loadHighScores
     * reads. setRecord needs those records to exist, and loadHighScores creates them on first run.
     */
    private void saveHighScores()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("HighScores", true);

            for(int recordId = 1; recordId < 6; ++recordId)
            {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream out;
                (out = new DataOutputStream(byteStream)).writeInt(this.highScoreScores[recordId - 1]);
                out.writeUTF(this.highScoreNames[recordId - 1]);
                out.flush();
                out.close();
                byte[] data = byteStream.toByteArray();
                byteStream.close();
                store.setRecord(recordId, data, 0, data.length);
            }

            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
