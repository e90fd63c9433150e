/*
 * Runs one screen of a racing word game. The player taps six letter tiles to build a word, and
 * each accepted word adds score and boosts the player's bike against two computer bikes. gameState
 * drives everything: 3 while startGame's worker thread sets up, 1 waiting for a touch, 0 racing, 2
 * after a lost or final race, and 5 after a won level. update advances the clock and the bikes,
 * paint draws whatever the state calls for, and the pointer handlers route touches. letters,
 * letterUsed and currentWord are shared by the tile, submit, shuffle and delete paths.
 * setThemeAndDifficulty loads the images that paint needs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen2 
{
	/**
	 * Pixel widths of the green glyphs, indexed by character code minus 65, so entry 0 is 'A' and
	 * entry 25 is 'Z'. drawGreenText clips each glyph to its width plus one but always advances a
	 * fixed 40 pixels.
	 */
	public static byte[] greenCharWidths = 
	{
		22, 
		21, 
		21, 
		21, 
		18, 
		16, 
		21, 
		19, 
		20, 
		17, 
		21, 
		17, 
		24, 
		20, 
		23, 
		18, 
		22, 
		20, 
		19, 
		19, 
		19, 
		20, 
		28, 
		23, 
		23, 
		22
	};
	
	/**
	 * White glyph widths with the same A-to-Z indexing. drawWhiteLetter rejects any index outside
	 * 0 to 25, which matches these 26 entries.
	 */
	public static byte[] whiteCharWidths = 
	{
		25, 
		23, 
		23, 
		24, 
		22, 
		20, 
		25, 
		21, 
		8, 
		19, 
		24, 
		20, 
		27, 
		23, 
		26, 
		22, 
		27, 
		24, 
		22, 
		22, 
		22, 
		24, 
		34, 
		24, 
		25, 
		22
	};
	
	/**
	 * Gray glyph widths, A to Z. Unlike the green table, these also set the pen advance in
	 * drawGrayText, so a word's width is the sum of its letters' entries.
	 */
	public static byte[] grayCharWidths = 
	{
		11, 
		9, 
		10, 
		10, 
		9, 
		9, 
		11, 
		11, 
		4, 
		9, 
		10, 
		9, 
		12, 
		11, 
		11, 
		10, 
		10, 
		9, 
		9, 
		9, 
		10, 
		10, 
		15, 
		11, 
		12, 
		10
	};
	
	public static MainView mainView;
	public static Image background;
	public static Image playerBikeIcon;
	public static Image otherBikeIcon;
	public static Image bottomImage;
	public static Image digitImages;
	public static Image finishImage;
	private static Image gameOverImage;
	private static Image touchToContinueImage;
	private static Image touchToStartImage;
	private static Image loadingImage;
	private static Image wonImage;
	public static Image timeImage;
	public Image whiteFontImage;
	public Image greenFontImage;
	public Image grayFontImage;
	public static Image bandImage;
	/**
	 * Set to 640 by 360 in the constructor whatever the device; paint centres the overlay images
	 * from half of each.
	 */
	private static int screenWidth;
	private static int screenHeight;
	public Region hitArea;
	private static int frameCount = 0;
	public static boolean paused = false;
	public static boolean wordAccepted = false;
	public Button submitButton;
	public Button shuffleButton;
	public Button deleteButton;
	public Button scrollUpButton;
	public Button scrollDownButton;
	public Button homeButton;
	private static Random random;
	/**
	 * Screen state: 3 loading, 1 waiting for a touch, 0 racing, 2 game over, 5 level won. update,
	 * paint and both pointer handlers all branch on it.
	 */
	public int gameState = 0;
	public boolean selectedBlock;
	public Button playAgainButton;
	public Button menuButton;
	public Sprite selectionSprite;
	public PuzzleWords wordList;
	public Player musicPlayer;
	public InputStream musicStream = null;
	public static byte theme = 0;
	public byte difficulty = 0;
	/**
	 * Tile letters by position, read by index 0 to 5 everywhere; startRound replaces the array
	 * with nextPuzzle's result.
	 */
	public char[] letters = new char[6];
	public Vector submittedWords;
	public StringBuffer currentWord;
	/**
	 * Parallel to letters by position: a true entry hides that tile and means its letter is
	 * already in currentWord.
	 */
	public boolean[] letterUsed = new boolean[6];
	/**
	 * Points by word length minus 3: three letters score 5, four score 10, five score 15 and six
	 * score 25.
	 */
	public byte[] wordScores = {5, 10, 15, 25};
	public int score;
	public int elapsedTime;
	public long lastTime;
	public byte roundLetterCount = 1;
	public int level = 1;
	public int maxLevel = 20;
	/**
	 * First visible row of the submitted-word list; -1 means follow the tail so that the newest
	 * five words show.
	 */
	public int scrollOffset = -1;
	public Bike[] bikes = new Bike[3];
	/**
	 * Index into bikes of the player's bike; startGame sets it to 2, the bike built with type 1 in
	 * loadImages.
	 */
	public int playerBike;
	/**
	 * Set to 1000 + 500 * difficulty; a bike finishes when its distance reaches ten times this
	 * value.
	 */
	public int raceLength = 0;
	/**
	 * update lowers this in every state but 0. A touch in state 1 starts the race only once it is
	 * 0 or below, so the 30 set at race end holds the next start back for 30 updates.
	 */
	public int countdown = 0;
	public int tickCounter = 0;
	/**
	 * shuffleFrame and blinkFrame cycle 0 to 8 in update; shuffleFrame advances only while
	 * wordAccepted is true.
	 */
	public int shuffleFrame = 0;
	public int blinkFrame = 0;
	public int selectedIndex = 0;
	
    /**
     * Fixes the logical screen at 640 by 360 and seeds random from the clock. Theme images and
     * buttons are not loaded here; setThemeAndDifficulty loads them later.
     */
    public GameScreen2(MainView view) {
        mainView = view;
        random = new Random(System.currentTimeMillis());
        screenWidth = 640;
        screenHeight = 360;
        // A 10 by 10 region near the bottom-right corner, with its top-left at (designWidth - 27,
        // 348).
        this.hitArea = new Region(MainView.designWidth - 27, screenHeight - 12, 10, 10);
        BitmapFont.loadImages();
        this.submittedWords = new Vector();
        this.currentWord = new StringBuffer();
        this.score = 0;
    }
    
    /**
     * theme is static, so the chosen theme is shared by every instance. Each call reloads every
     * image and button; state 5 calls this to rotate through the themes.
     */
    public final void setThemeAndDifficulty(byte newTheme, byte newDifficulty) {
        theme = newTheme;
        this.difficulty = newDifficulty;
        System.out.println(theme + "    " + this.difficulty);
        this.loadImages();
    }
    
    /**
     * Loads images and buttons in a fixed order. Any exception ends the method silently, so
     * everything after the failing resource keeps its earlier value. Themes 0 to 2 choose the
     * background and track; any other theme leaves both as they were.
     */
    private void loadImages() {
        try {
        	bandImage = Image.createImage("/res/band.png");
        	homeButton = new Button(580, 5, "/res/home.png", "/res/home.png");
        	playAgainButton = new Button(215, 145, "/res/playagain.png", "/res/playagain1.png");
        	menuButton = new Button(245, 190, "/res/menu1.png", "/res/gomenu.png");
        	submitButton = new Button(265, 300, "/res/submit.png", "/res/submit1.png");
        	shuffleButton = new Button(370, 240, "/res/shuffle.png", "/res/shuffle1.png");
        	deleteButton = new Button(386, 300, "/res/delete.png", "/res/delete1.png");
        	scrollDownButton = new Button(601, 325, "/res/down0.png", "/res/down1.png");
        	scrollUpButton = new Button(601, 245, "/res/up0.png", "/res/up1.png");
        	this.selectionSprite = new Sprite(Image.createImage("/res/blockselected.png"));
        	bottomImage = Image.createImage("/res/bottom.png");
        	if(theme == 0){
        		background = Image.createImage("/res/bg1.png");
        		track = Image.createImage("/res/trk1.png");
        	}
        	if(theme == 1) {
        		background = Image.createImage("/res/bg2.png");
        		track = Image.createImage("/res/trk2.png");
        	}
        	if(theme == 2) {
        		background = Image.createImage("/res/bg3.png");
        		track = Image.createImage("/res/trk3.png");
        	}
        	greenFontImage = Image.createImage("/res/greenalpha.png");
        	whiteFontImage = Image.createImage("/res/whitealpha.png");
        	grayFontImage = Image.createImage("/res/grayalpha.png");
        	timeImage = Image.createImage("/res/time.png");
        	digitImages = Image.createImage("/res/number.png");
        	gameOverImage = Image.createImage("/res/gameover.png");
        	touchToStartImage = Image.createImage("/res/touchtostart.png");
        	touchToContinueImage = Image.createImage("/res/touchtocontinue.png");
        	loadingImage = Image.createImage("/res/loading.png");
        	finishImage = Image.createImage("/res/finish.png");
        	wonImage = Image.createImage("/res/won.png");
        	// Three bikes start at x 0, 20 pixels apart vertically. Bike 2 gets type 1 and is the
        	// one startGame makes the player's.
        	bikes[0] = new Bike(0,(byte)0);
        	bikes[1] = new Bike(1,(byte)0);
        	bikes[2] = new Bike(2,(byte)1);
        	bikes[0].setPosition(0, 90);
        	bikes[1].setPosition(0, 110);
        	bikes[2].setPosition(0, 130);
        	Image.createImage("/res/smallHorse.png");
        	playerBikeIcon = Image.createImage("/res/smallHorse1.png");
        	otherBikeIcon = Image.createImage("/res/smallHorse2.png");
        	return;
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Swaps random pairs of tile positions until the clock has moved one millisecond past the
     * start, so the number of swaps depends on device speed and can be zero. Pairs with equal
     * indices are skipped. Only letters is permuted and letterUsed is not, which is why the
     * shuffle button acts only while currentWord is empty.
     */
    private void shuffleLetters() {
        byte first;
        byte second;
        final long endTime = System.currentTimeMillis() + 1L;
        int shuffleCount = 0;
        while (System.currentTimeMillis() < endTime) {
            first = randomBetween(0, 6);
            second = randomBetween(0, 6);
            if (first != second) {
                char s = this.letters[first];
                this.letters[first] = this.letters[second];
                this.letters[second] = s;
                ++shuffleCount;
            }
        }
        System.out.println(shuffleCount + " times shuffled");
    }
    
    /**
     * Needs at least three letters. An unused dictionary word is recorded, scored, passed to the
     * player's bike as a boost and flags wordAccepted; anything else vibrates. Either way the
     * chosen letters are cleared and every tile shows again. Words of two letters or fewer change
     * nothing.
     */
    private void submitWord() {
        String w;
        int wScore = 0;
        int scrollAdjust = 0;
        if (this.currentWord.length() > 2) {
            w = this.currentWord.toString();
            if (this.wordList.isDictionaryWord(w) && !this.submittedWords.contains(w)) {
                this.submittedWords.addElement(w);
                this.currentWord.delete(0, w.length());
                
                // Words come from six tiles, so the length is 3 to 6 and the index 0 to 3; for
                // example "RACE" gives index 1 and 10 points.
                wScore = this.wordScores[w.length() - 3];
                // Pins the list to the newest five: with 7 words scrollOffset becomes 2, showing
                // words 2 to 6. Below five words it returns to -1, which means follow the tail.
                if (this.submittedWords.size() < 5) {
                    scrollAdjust = -1;
                } else {
                    scrollAdjust = this.submittedWords.size() - 5;
                }
                this.scrollOffset = scrollAdjust;
                this.score += wScore;
                this.bikes[this.playerBike].boost(wScore);
                wordAccepted = true;
            } else {
                mainView.vibrate();
            }
            currentWord.delete(0, w.length());
            for (int i = 0; i < 6; ++i) {
                this.letterUsed[i] = false;
            }
            System.out.println("word submit");
        }
    }
    
    /**
     * Levels 1 to 10 get 3, levels 11 to 14 get 4 and levels 15 to 20 get 5, so level must stay
     * between 1 and 20, which maxLevel enforces; level 12 reads index 11 and gives 4. Submitted
     * words, the clock, tile marks and currentWord are then cleared so the round starts empty.
     */
    public final void startRound() {
        this.roundLetterCount = new byte[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5}[this.level - 1];
        this.letters = this.wordList.nextPuzzle(this.roundLetterCount);
        this.shuffleLetters();
        this.submittedWords.removeAllElements();
        this.elapsedTime = 0;
        for (int i = 0; i < 6; ++i) {
            this.letterUsed[i] = false;
        }
        this.currentWord.delete(0, this.currentWord.length());
    }
    
    /**
     * Sets state 3 at once so that paint shows the loading image, starts the music, then does the
     * setup on a new thread. The thread's last step moves the screen to state 1.
     */
    public final void startGame() {
        this.gameState = 3;
        this.playMusic();
        final Thread thread;
        thread = new Thread(new Runnable() {
            
            public final void run() {
                level = 1;
                setFrameCount(0);
                score = 0;
                playerBike = 2;
                // For example, difficulty 2 gives 2000, so the finish lies at distance 20000.
                raceLength = 1000 + difficulty * 500;

                // Starting speeds of the two computer bikes; the play-again button restores the
                // same values.
                bikes[0].speed = 4;
                bikes[1].speed = 6;
                
                wordAccepted = false;
                paused = false;
                elapsedTime = 0;
                roundLetterCount = 1;
                // The word list is built on the first game and kept for later ones.
                if (wordList == null) {
                    wordList = new PuzzleWords();
                }
                try {
                	// Fallback art, used only when no theme has loaded a background yet.
                	if (GameScreen2.background == null) {
                		GameScreen2.background = Image.createImage("/res/gamebg.png");
                		GameScreen2.bottomImage = Image.createImage("/res/grid.png");
                	}
                }
                catch (Exception ex2) {}
                startRound();
                gameState = 1;
            }
        });
        thread.start();
    }
    
    
    /**
     * Adds the absolute value of nextInt, taken modulo the span, to min; for randomBetween(3, 11)
     * a draw of 17 gives 17 % 8 = 1 and returns 4.
     */
    private static byte randomBetween(final int min, final int max) {
        return (byte)(min + Math.abs(GameScreen2.random.nextInt()) % (max - min));
    }
    
    /**
     * Per-frame step. In state 0 it adds the wall-clock milliseconds since lastTime to elapsedTime
     * unless paused, moves the bikes, checks for a finish, redraws the computer bikes' speeds and
     * slows the player. In any other state it only lowers countdown. Exceptions are printed and
     * swallowed so one bad frame does not stop the caller.
     */
    public final void update() {
        boolean raceOver = false;
        boolean playerFinished = false;
        try {
            ++frameCount;
            ++this.tickCounter;
            final long currentTimeMillis = System.currentTimeMillis();
            if (this.gameState == 0) {
                if (!GameScreen2.paused) {
                    this.elapsedTime += (int)(currentTimeMillis - this.lastTime);
                    this.lastTime = currentTimeMillis;
                }
                // The movement block runs only while tickCounter is above 6; the counter resets to
                // 0 only when it equals exactly 6.
                if(this.tickCounter > 6) {
                	for (int i = 0; i < this.bikes.length; ++i) {
                		// View offset shared by every bike's move: the player's distance beyond
                		// 250, so 400 gives 150 and anything below 250 gives 0.
                		final int distance = this.bikes[this.playerBike].distance;
                		int dist = 0;
                		if (distance < 250) {
                			dist = 0;
                		}
                		else {
                			dist = distance - 250;
                		}
                			this.bikes[i].move(dist);
                    
                			// If several bikes cross the line in one step, the last one in index
                			// order decides playerFinished.
                			if (this.bikes[i].distance >= this.raceLength * 10) {
                				raceOver = true;
                				playerFinished = i == this.playerBike;
                			}
                	}
                	if (wordAccepted) {
                		// Counts up and wraps: reaching 9 sends it back to 0 in the same update,
                		// so 9 is never seen outside this block.
                		if (shuffleFrame < 9) {
                			shuffleFrame++;
                		}
                		if (shuffleFrame == 9) {
                			shuffleFrame = 0;
                		}
                	}
                	if (blinkFrame < 9) {
            			blinkFrame++;
            		}
            		if (blinkFrame == 9) {
            			blinkFrame = 0;
            		}
                	// A finished race goes to state 2 with a 30-update countdown. A player win
                	// below maxLevel instead raises the level and moves to state 5. Otherwise a
                	// score above the fifth stored high score opens name input. A player win at
                	// level 20 therefore ends in state 2.
                	if (raceOver) {
                		this.gameState = 2;
                		this.elapsedTime = 0;
                		this.countdown = 30;
                		if (playerFinished && this.level < this.maxLevel) {
                			++this.level;
                			this.gameState = 5;
                		}
                		else if (this.score > mainView.puzzleScreen.highScoreScores[4]) {
                			mainView.puzzleScreen.showNameInput(this.score);
                		}
                	}
                }
                if (this.tickCounter == 6) {
                    this.tickCounter = 0;
                }
                // Each update redraws the two computer bikes' target speeds, from higher ranges at
                // higher difficulty. Difficulty 0 makes no call, so those bikes keep startGame's
                // speeds of 4 and 6.
                if (this.difficulty == 1) {
                    this.bikes[0].approachSpeed(randomBetween(3, 11));
                    this.bikes[1].approachSpeed(randomBetween(3, 11));
                }
                else if (this.difficulty == 2) {
                    this.bikes[0].approachSpeed(randomBetween(5, 14));
                    this.bikes[1].approachSpeed(randomBetween(5, 14));
                }
                else if (this.difficulty == 3) {
                    this.bikes[0].approachSpeed(randomBetween(7, 16));
                    this.bikes[1].approachSpeed(randomBetween(7, 16));
                }
                // The player's bike slows on every update; the word boosts from submitWord work
                // against this.
                this.bikes[this.playerBike].decelerate();
            }
            else {
                --this.countdown;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static Image track;
    
    /**
     * Draws according to gameState. Anchor 20 is Graphics.TOP | LEFT, so every coordinate is an
     * image's top-left corner. State 3 shows the loading image over the scrolled scene, states 1
     * and 5 show a still scene, and states 0 and 2 show the race screen, with state 2 adding the
     * game-over panel and its buttons.
     */
    public final void paint(final Graphics g) {
        if (this.gameState == 3) {
        	if(theme == 2) {
            // Three copies 640 pixels apart cover the screen for any offset from 0 to 639. Theme
            // 2's track sits at y 14; the other themes' tracks sit at y 48.
            int dist = this.bikes[playerBike].distance%640;
            g.drawImage(background, 0-dist, 0, 20);
            g.drawImage(track, 0-dist, 14, 20);
            g.drawImage(background, 640-dist, 0, 20);
            g.drawImage(track, 640-dist, 14, 20);
            g.drawImage(background, 1280-dist, 0, 20);
            g.drawImage(track, 1280-dist, 14, 20);
        	}
        	else {
        		 int dist = this.bikes[playerBike].distance%640;
                 g.drawImage(background, 0-dist, 0, 20);
                 g.drawImage(track, 0-dist, 48, 20);
                 g.drawImage(background, 640-dist, 0, 20);
                 g.drawImage(track, 640-dist, 48, 20);
                 g.drawImage(background, 1280-dist, 0, 20);
                 g.drawImage(track, 1280-dist, 48, 20);
        	}
            g.drawImage(bottomImage, 0, 200, 20);
            g.drawImage(loadingImage, (screenWidth >> 1) - 70, (screenHeight >> 1) - 15, 20);
            return;
        }
        switch (gameState) {
            case 1: {
                g.drawImage(background, 0, 0, 20);
                if(theme == 2)
                	g.drawImage(track, 0, 14, 20);
                else
                	g.drawImage(track, 0, 48, 20);
                g.drawImage(bottomImage, 0, 200, 20);
                homeButton.paint(g);
                for (int i2 = 0; i2 < this.bikes.length; ++i2) {
                    this.bikes[i2].paint(g);
                }
                if (this.level == 1) {
                    g.drawImage(touchToStartImage, (screenWidth >> 1) - 140, (screenHeight >> 1) - 15, 20);
                }
                else {
                	g.drawImage(touchToContinueImage, (screenWidth >> 1) - 140, (screenHeight >> 1) - 15, 20);
                }
                return;
            }
            
            case 0:
            case 2: {
                // The background scrolls at half the player's distance for a parallax effect:
                // distance 1500 gives 750 % 640 = 110.
                int dist = this.bikes[this.playerBike].distance * 5 / 10 % 640;
                g.drawImage(background, 0 - dist, 0, 20);
                g.drawImage(background, 640 - dist, 0, 20);
                g.drawImage(track, 1280 - dist, 0, 20);
                dist = this.bikes[this.playerBike].distance % 640;
                if(theme == 2) {
                	g.drawImage(track, 0 - dist, 14, 20);
                	g.drawImage(track, 640 - dist, 14, 20);
                	g.drawImage(track, 1280 - dist, 14, 20);
                }
                else {
                	g.drawImage(track, 0 - dist, 48, 20);
                	g.drawImage(track, 640 - dist, 48, 20);
                	g.drawImage(track, 1280 - dist, 48, 20);
                }
                g.drawImage(bottomImage, 0, 200, 20);
                g.drawImage(timeImage, 15, 10, 20);
                // Minutes, then seconds, from elapsedTime in milliseconds; 125000 draws 2 and 5.
                drawNumber(this.elapsedTime / 1000 / 60, g, 32, 22);
                g.setColor(16777215);
                drawNumber(this.elapsedTime / 1000 % 60, g, 63, 22);
                homeButton.paint(g);
                shuffleButton.paint(g);
                submitButton.paint(g);
                deleteButton.paint(g);
                int bikePos = 0;
                for (int i = 0; i < this.bikes.length; ++i) {
                    this.bikes[i].paint(g);
                    g.setColor(16711680);
                    // Progress marker at 59 pixels per raceLength, so a finished bike (distance
                    // raceLength * 10) sits at 590. The clip limits each icon to a 29 by 21 box.
                    bikePos = this.bikes[i].distance * 59 / this.raceLength;
                    if (i == this.playerBike) {
                    	g.setClip(28+bikePos, 210, 29, 21);
                    	g.drawImage(playerBikeIcon, bikePos+28, 210, 20);
                    }
                    else {
                    	g.setClip(28+bikePos, 210, 29, 21);
                    	g.drawImage(otherBikeIcon, bikePos+28, 210, 20);
                    }
                    g.setClip(0, 0, 640, 360);
                }    
                // bikePos still holds the last loop value, which is bikes[2], the player's bike.
                // With raceLength 1000 and distance 9700 it is 572, so the finish image appears.
                if (bikePos > 570) {
                	g.setColor(16711680);
                	g.setClip(0, 0, 640, 360);
                	g.drawImage(finishImage, 640-dist, 114, 20);
                }
                g.setColor(16711680);
                if (this.selectedBlock) {
                    // The highlight shows only between a tile press and its release, because
                    // pointerReleased clears selectedBlock.
                    this.selectionSprite.setPosition(20 + this.selectedIndex * 55, 232);
                    this.selectionSprite.setVisible(true);
                    this.selectionSprite.paint(g);
                }else {
                	this.selectionSprite.setVisible(false);
                }
                // display the selected letters
                drawGreenText(currentWord.toString(), g, 30, 310);
                int letterIndex = 0;
                while (true) {
                	if (letterIndex >= this.letters.length) {
                		break;
                	}
                	if (!this.letterUsed[letterIndex]) {
                		// Used tiles are not drawn, which hides letters already in currentWord;
                		// tile i is drawn at x = 36 + 57 * i.
                		drawWhiteLetter(this.letters[letterIndex], g, 36 + letterIndex * 57, 245);
                	}
                	++letterIndex;
                } 
                // A window of up to five words, 20 pixels apart. By default it shows the tail of
                // the list; a scrollOffset other than -1 overrides that.
                int firstWord = 0;
                if (this.submittedWords.size() > 5) {
                    firstWord = this.submittedWords.size() - 5;
                }
                if (this.scrollOffset != -1) {
                    firstWord = this.scrollOffset;
                }
                for (int wordIndex = firstWord; wordIndex < firstWord + 5 && wordIndex < this.submittedWords.size(); ++wordIndex) {
                	drawGrayText((String)this.submittedWords.elementAt(wordIndex), g, 525, 251 + (wordIndex - firstWord) * 20);
                }
                scrollUpButton.paint(g);
                scrollDownButton.paint(g);
                if (this.gameState == 2) {
                    g.drawImage(gameOverImage, (screenWidth >> 1) - 120, (screenHeight >> 1) - 15, 20);
                    g.drawImage(bandImage, 100, 90, 20);
                	playAgainButton.paint(g);
                    menuButton.paint(g);
                }
                return;
            }
            case 5: {
            	g.drawImage(background, 0, 0, 20);
            	if(theme == 2) 
            		g.drawImage(track, 0, 14, 20);
            	else
            		g.drawImage(track, 0, 48, 20);
            	g.drawImage(bottomImage, 0, 200, 20);
            	homeButton.paint(g);
            	for (int i2 = 0; i2 < this.bikes.length; ++i2) {
            		this.bikes[i2].paint(g);
            	}
            	if (this.level == 1) {
            		g.drawImage(touchToStartImage, (screenWidth >> 1) - 140, (screenHeight >> 1) - 15, 20);
            	}
            	else {
            		g.drawImage(wonImage, (screenWidth >> 1) - 120, (screenHeight >> 1) - 15, 20);
            	}
            }
            default: {
            }
        }   
    }
    
    /**
     * Excludes the gap since lastTime without moving lastTime. With lastTime 1000, resuming at
     * 6000 subtracts 5000; the next unpaused update at 6050 then adds 5050, a net gain of 50.
     */
    public final void resumeClock() {
        final long currentTimeMillis = System.currentTimeMillis();
        this.elapsedTime -= (int)(currentTimeMillis - this.lastTime);
    }
    
    /**
     * In state 0 each button gets the press and the tile under the finger is selected; in state 2
     * only play-again and menu get it.
     */
    public final void pointerPressed(final int x, final int y) {
        switch (this.gameState) {
            case 0: {
                this.homeButton.hitTest(x, y);
                this.submitButton.hitTest(x, y);
                this.shuffleButton.hitTest(x, y);
                this.deleteButton.hitTest(x, y);
                this.scrollDownButton.hitTest(x, y);
                this.scrollUpButton.hitTest(x, y);
                if (x > 20 && x < 362 && y > 246 && y < 301) {
                    // The tile strip spans x 21 to 361, and 57-pixel columns give indices 0 to 5;
                    // x 200 gives 3. The press already adds the letter, so the matching release
                    // finds the tile used and does not add it again.
                    this.selectedIndex = (x - 20) / 57;
                    if (this.selectedIndex >= 0 && this.selectedIndex < 6 && !this.letterUsed[this.selectedIndex]) {
                        this.letterUsed[this.selectedIndex] = true;
                        this.currentWord.append(this.letters[this.selectedIndex]);
                        this.selectedBlock = true;
                        return;
                    }
                }
                break;
            }
            case 2: {
                this.playAgainButton.hitTest(x, y);
                this.menuButton.hitTest(x, y);
                
                break;
            }
        }
    }
    
    /**
     * The home, submit, shuffle, delete and tile branches form one else-if chain, so one release
     * triggers at most one of them; the scroll buttons are checked separately afterwards.
     */
    public final void pointerReleased(final int x, final int y) {
        switch (this.gameState) {
            case 0: {
                // Leaving the race: stop the music, ignoring any error such as a player that was
                // never created; pause so update stops the clock; then switch to the puzzle
                // screen.
                if (this.homeButton.release(x, y)) {
                    try {
                        this.musicPlayer.stop();
                    }
                    catch (Exception ex) {}
                    GameScreen2.paused = true;
                    mainView.startPuzzle(true);
                }
                else if (this.submitButton.release(x, y)) {
                    this.submitWord();
                }
                else if (this.shuffleButton.release(x, y) && this.currentWord.length() == 0) {
                    this.shuffleLetters();
                }
                else if (this.deleteButton.release(x, y)) {
                    if (this.currentWord.length() > 0) {
                        this.currentWord.delete(0, this.currentWord.length());
                        for (int i = 0; i < 6; ++i) {
                            this.letterUsed[i] = false;
                        }
                    }
                }
                else if (x > 20 && x < 362 && y > 246 && y < 301) {
                    this.selectedIndex = (x - 20) / 57;
                    if (this.selectedIndex >= 0 && this.selectedIndex < 6 && !this.letterUsed[this.selectedIndex]) {
                        this.letterUsed[this.selectedIndex] = true;
                        this.currentWord.append(this.letters[this.selectedIndex]);
                        this.selectedBlock = false;
                    }
                }
                // Scrolling down is allowed while the first visible row is below size minus 5, and
                // scrolling up while it is above 0.
                if (this.scrollDownButton.release(x, y) && this.scrollOffset < this.submittedWords.size() - 5) {
                    ++this.scrollOffset;
                }
                if (this.scrollUpButton.release(x, y) && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                // Any release inside the 640 by 360 screen clears the tile highlight.
                if (x > 0 && x < 640 && y > 0 && y < 360) {
                    this.selectedBlock = false;
                }
                break;
            }
            case 2:
                // Returns to state 1 at level 1 with a new round, zero score and clock, reset
                // bikes and the starting computer speeds. startGame's thread does not run again.
                if (this.playAgainButton.release(x, y)) {
                    this.gameState = 1;
                    this.level = 1;
                    this.startRound();
                    this.score = 0;
                    this.elapsedTime = 0;
                    for (int i = 0; i < this.bikes.length; ++i) {
                        this.bikes[i].reset();
                    }
                    this.bikes[0].speed = 4;
                    this.bikes[1].speed = 6;
                }
                if (this.menuButton.release(x, y)) {
                    mainView.loadState(MainView.MENU);
                }
                break;
            case 1: {
                if (this.countdown <= 0) {
                    this.lastTime = System.currentTimeMillis();
                    this.gameState = 0;
                }
                break;
            }
            case 5:{
            	// Any touch moves the theme 0 to 1 to 2 and back to 0, reloading its images, then
            	// returns to state 1 at the level update already raised.
            	if(x > 0 && x < 640 && y > 0 && y < 360) {
            		if(theme == 0)
            			setThemeAndDifficulty((byte)1, difficulty);
            		else if(theme == 1)
            			setThemeAndDifficulty((byte)2, difficulty);
            		else if(theme == 2)
            			setThemeAndDifficulty((byte)0, difficulty);
            		mainView.loadState(MainView.GAME);
            		this.gameState = 1;
            	}
            }
        }
    }
    
    /**
     * Key codes whose absolute value is 6 or 7, and the star key, return at once; any other code
     * goes to mainView.getGameAction.
     */
    public final void handleKey(final int keyCode) {
        if (Math.abs(keyCode) == 6) {
            return;
        }
        if (Math.abs(keyCode) == 7) {
            return;
        }
        if (keyCode == Canvas.KEY_STAR) {
            return;
        }
        mainView.getGameAction(keyCode);
    }
    
    /**
     * Does nothing when sound is off. The player is created from bgm.mid on the first call and
     * reused by later calls. A loop count of -1 repeats the track until it is stopped; IO and
     * media errors are printed.
     */
    public final void playMusic() {
    	if(mainView.soundEnabled) {
        try {
        	if (this.musicStream == null) {
        		this.musicStream = this.getClass().getResourceAsStream("/res/bgm.mid");
            	this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
        	}
            if (this.musicPlayer.getState() != Player.STARTED) {
                this.musicPlayer.realize();
            }
            this.musicPlayer.prefetch();
            this.musicPlayer.setLoopCount(-1);
            this.musicPlayer.start();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (MediaException ex2) {
            ex2.printStackTrace();
        }
    	}
    }
    
    
    /**
     * digitImages holds 10-pixel cells, with digit d at x offset d * 10. A value of 0 or below
     * draws the first cell in a 13 by 19 clip. A positive value first moves x one cell right per
     * digit, then draws digits right to left: 42 draws 2 at x + 20 and 4 at x + 10. The clip is
     * reset to the full screen afterwards, not restored.
     */
    private static void drawNumber(final int value, final Graphics graphics, int x, final int y) {
        if (value <= 0) {
        		graphics.setClip(x, y, 13, 19);
            graphics.drawImage(GameScreen2.digitImages, x, y, 20);
            graphics.setClip(0, 0, 640, 360);
            return;
        }
        int remaining = value;
        while (true) {
            x += 10;
            if ((remaining /= 10) <= 0) {
                break;
            }
        }
        int rest = value;
        do {
            final int digit = rest % 10;
            graphics.setClip(x, y, 10, 10);
            graphics.drawImage(GameScreen2.digitImages, x - digit * 10, y, 20);
            x -= 10;
            rest /= 10;
        } while (rest != 0);
        graphics.setClip(0, 0, 640, 360);
    }
    
    /**
     * glyph is the code minus 65; glyph >> 4 picks a column of 28-pixel cells and glyph & 15 picks
     * a row of 33-pixel cells. 'R' (82) gives 17, column 1 and row 1, so the sheet shifts by 28
     * and 33. Spaces and control characters advance 3 pixels; codes above 127 are skipped. The
     * caller's clip is saved and restored around every character.
     */
    private void drawGreenText(final String text, final Graphics graphics, int x, final int y) {
        final char[] charArray = text.toCharArray();
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        int i;
        	i = 0;
			while (i < charArray.length) {
				final int glyph = charArray[i] - 33 - 32;
				if (charArray[i] <= ' ') {
					x += 3;
				} else if (charArray[i] <= '\u007f') {
					graphics.clipRect(x, y, GameScreen2.greenCharWidths[glyph] + 1, 33);
					graphics.drawImage(greenFontImage, x - (glyph >> 4) * 28, y - (glyph & 0xF) * 33, 20);
					x += 40;
				}
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				++i;
			}
    }
    
    /**
     * The same sheet layout with 34 by 30 cells. Characters outside 'A' to 'Z' return without
     * drawing anything.
     */
    private void drawWhiteLetter(final char c, final Graphics graphics, final int x, final int y) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int glyph;
        if ((glyph = c - '!' - 32) < 0 || glyph >= 26) {
            return;
        }
        graphics.clipRect(x, y, GameScreen2.whiteCharWidths[glyph] + 1, 30);
        graphics.drawImage(whiteFontImage, x - (glyph >> 4) * 34, y - (glyph & 0xF) * 30, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * 16 by 16 cells. Each letter advances x by its table width, so "CAT" takes 10 + 11 + 9 = 30
     * pixels.
     */
    private void drawGrayText(final String text, final Graphics graphics, int x, final int y) {
        final char[] charArray = text.toCharArray();
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        int i;
        	i = 0;
			while (i < charArray.length) {
				final int glyph = charArray[i] - 33 - 32;
				if (charArray[i] <= ' ') {
					x += 3;
				} else if (charArray[i] <= '\u007f') {
					graphics.clipRect(x, y, GameScreen2.grayCharWidths[glyph] + 1, 16);
					graphics.drawImage(grayFontImage, x - (glyph >> 4) * 16, y - (glyph & 0xF) * 16, 20);
					x += GameScreen2.grayCharWidths[glyph];
				}
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				++i;
			}
    }
    
    /**
     * Returns its argument, so a caller can set and read the count in one expression.
     */
    public static int setFrameCount(int count) {
    	GameScreen2.frameCount = count;
    	return count;
    }
}
