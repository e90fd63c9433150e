/*
 * Checks the running MIDlet end to end by tapping its 640x360 view through MidletFixture and
 * reading the fields of the view, the menu screen and the game screen. One MIDlet is shared by
 * every test, and its loop thread is stopped, so game time moves only when a test calls update()
 * itself. Settings and high scores carry over from test to test. Most tests return to the menu
 * first through startPuzzle(false) or startRace. The last few tests build Button, Bike,
 * PuzzleWords and TextRenderer directly, without the view.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends MidletFixture {

    /**
     * This runs once per class, so later tests see whatever state earlier tests leave behind.
     */
    @BeforeClass
    public static void start() throws Exception {
        startMidlet();
    }

    @Test
    public void startShowsLogoThenSplashThenMenu() {
        // statesSeen gains an entry each time polling sees a new state. The first entry is the
        // logo and the last is the menu, where the wait stopped.
        assertEquals(MainView.LOGO, (int) statesSeen.get(0));
        assertTrue(statesSeen.indexOf(MainView.SPLASH) > 0);
        assertEquals(MainView.MENU, (int) statesSeen.get(statesSeen.size() - 1));
        assertNotNull(MainView.logoImage);
        assertNotNull(MainView.splashImage);
    }

    @Test
    public void menuOpensEachScreenAndBackReturns() {
        view.startPuzzle(false);
        assertFalse(menu.gameInProgress);
        // Each pair gives the y of a menu button at x 140 and the screenState it opens. A tap at
        // (595, 342) is the back button, which must lead to state 6.
        int[][] buttons = {{110, 7}, {170, 3}, {232, 4}, {270, 5}};
        for (int[] b : buttons) {
            tap(140, b[0]);
            assertEquals(b[1], menu.screenState);
            tap(595, 342);
            assertEquals(6, menu.screenState);
        }
    }

    @Test
    public void optionsTogglesFlipSoundAndVibration() {
        view.startPuzzle(false);
        // This opens screen 3. Each toggle must flip only its own flag. The second pair of taps
        // restores both flags so that later tests keep the same settings.
        tap(140, 170);
        boolean sound = view.soundEnabled, vibration = view.vibrationEnabled;
        tap(170, 160);
        assertEquals(!sound, view.soundEnabled);
        assertEquals(vibration, view.vibrationEnabled);
        tap(170, 260);
        assertEquals(!vibration, view.vibrationEnabled);
        tap(170, 160);
        tap(170, 260);
        assertEquals(sound, view.soundEnabled);
        assertEquals(vibration, view.vibrationEnabled);
        tap(595, 342);
        assertEquals(6, menu.screenState);
    }

    @Test
    public void trackChoiceMovesByArrowsAndSwipesAndStopsAtTheLastTrack() throws Exception {
        view.startPuzzle(false);
        // New game opens screen 7. The tap at y 260 picks difficulty 3 and moves on to track
        // choice, screen 8.
        tap(140, 110);
        tap(170, 260);
        assertEquals(3, menu.difficulty);
        assertEquals(8, menu.screenState);
        while (moveTrack(20, 0)) ;
        // The arrow moves to track 1 and a leftward swipe moves to track 2. After that, neither a
        // swipe nor the arrow moves, so track 2 is the last one; the trace matches trackIndex 2
        // and theme 2 below.
        assertTrue(moveTrack(400, 0));
        assertTrue(moveTrack(300, 100));
        assertFalse(moveTrack(300, 100));
        assertFalse(moveTrack(400, 0));
        // A swipe the other way moves back one track, which shows that swipes work in both
        // directions.
        assertTrue(moveTrack(200, -100));
        assertTrue(moveTrack(300, 100));
        tap(595, 342);
        assertEquals(7, menu.screenState);
        tap(170, 260);
        tap(200, 150);
        assertEquals(MainView.GAME, MainView.state);
        assertEquals(2, menu.trackIndex);
        assertEquals(2, GameScreen2.theme);
        assertEquals(3, game.difficulty);
        // Loading reaches gameState 1 asynchronously, so the test waits. Painting on an offscreen
        // image then checks that the track draws without throwing.
        waitFor(() -> game.gameState == 1);
        game.paint(Image.createImage(640, 360).getGraphics());
    }

    @Test
    public void raceLettersBuildWordsThatSubmitDeleteAndShuffle() throws Exception {
        // Difficulty at y 100, then touch to start, leaves the race running in gameState 0.
        startRace(100);
        assertEquals(0, game.gameState);
        // The latest dealt puzzle supplies the rack letters. The tap at (436, 320) clears the word
        // and must also free the letters it used.
        String puzzle = puzzle();
        spell(puzzle.substring(0, 3));
        assertEquals(puzzle.substring(0, 3), game.currentWord.toString());
        tap(436, 320);
        assertEquals("", game.currentWord.toString());
        assertFalse(game.letterUsed[0] || game.letterUsed[5]);

        // Submitting the full puzzle word at (315, 320) scores 25 and adds the same amount to the
        // player's bike speed.
        spell(puzzle);
        tap(315, 320);
        assertEquals(25, game.score);
        assertEquals(25, game.bikes[game.playerBike].speed);
        assertTrue(game.submittedWords.contains(puzzle));
        // Submitting a word a second time scores nothing, vibrates once and clears the word.
        int vibrated = vibrations;
        spell(puzzle);
        tap(315, 320);
        assertEquals(25, game.score);
        assertEquals(vibrated + 1, vibrations);
        assertEquals("", game.currentWord.toString());

        char[] before = game.letters.clone();
        // A shuffle can leave the order unchanged, so the test taps up to 20 times. Comparing the
        // sorted arrays shows that shuffling only reorders the letters.
        for (int i = 0; i < 20 && Arrays.equals(before, game.letters); i++) tap(420, 260);
        assertFalse(Arrays.equals(before, game.letters));
        char[] sorted = game.letters.clone();
        Arrays.sort(sorted);
        Arrays.sort(before);
        assertArrayEquals(before, sorted);
    }

    @Test
    public void wordsScoreByLengthAndRefusalsScoreNothing() throws Exception {
        startRace(100);
        // Points go by length: 3 letters give 5, 4 give 10, 5 give 15 and 6 give 25. The four
        // words sum to 55. The words are appended straight to currentWord, bypassing the rack.
        String[] words = {"ANT", "PLAN", "PLANE", "PLANET"};
        int[] points = {5, 10, 15, 25};
        for (int i = 0; i < words.length; i++) {
            int score = game.score, speed = game.bikes[game.playerBike].speed;
            game.currentWord.append(words[i]);
            tap(315, 320);
            assertEquals(score + points[i], game.score);
            assertEquals(speed + points[i], game.bikes[game.playerBike].speed);
        }
        int vibrated = vibrations;
        // TNA is refused: the score stays at 55, one vibration occurs, and the list still holds
        // four words.
        game.currentWord.append("TNA");
        tap(315, 320);
        assertEquals(55, game.score);
        assertEquals(vibrated + 1, vibrations);
        assertEquals(4, game.submittedWords.size());
        // A two-letter word is ignored entirely: the word is kept and no vibration occurs.
        game.currentWord.append("AN");
        tap(315, 320);
        assertEquals("AN", game.currentWord.toString());
        assertEquals(vibrated + 1, vibrations);
    }

    @Test
    public void wordListScrollsUpAndDownWithinItsWords() throws Exception {
        startRace(100);
        for (String word : new String[]{"ANT", "TAN", "NAP", "PAN", "PAL", "LAP", "NET"}) {
            game.currentWord.append(word);
            tap(315, 320);
        }
        // With seven words the list rests at offset 2.
        assertEquals(2, game.scrollOffset);
        // The up arrow at (616, 260) counts down to 0 and stops there. The down arrow at (616,
        // 340) counts back to 2 and stops there.
        for (int expected : new int[]{1, 0, 0}) {
            tap(616, 260);
            assertEquals(expected, game.scrollOffset);
        }
        for (int expected : new int[]{1, 2, 2}) {
            tap(616, 340);
            assertEquals(expected, game.scrollOffset);
        }
    }

    @Test
    public void clockRunsAndOtherBikesFollowTheDifficulty() throws Exception {
        startRace(100);
        // Moving lastTime back by 5000 ms makes one update add at least 5 s to elapsedTime.
        game.lastTime -= 5000;
        game.update();
        assertTrue(game.elapsedTime >= 5000);
        double[] meanSpeed = new double[4];
        // For each difficulty, bike 0 (an opponent, since its finish ends the race in a loss)
        // restarts at speed 4. The test runs 300 updates and averages the last 200, so the first
        // 100 serve as warm-up. meanSpeed[0] is unused. The race must not end during these
        // updates.
        for (byte difficulty = 1; difficulty <= 3; difficulty++) {
            game.difficulty = difficulty;
            game.bikes[0].speed = 4;
            for (int i = 0; i < 300; i++) {
                game.update();
                if (i >= 100) meanSpeed[difficulty] += game.bikes[0].speed / 200.0;
            }
            assertEquals(0, game.gameState);
        }
        assertTrue(Arrays.toString(meanSpeed), meanSpeed[1] < meanSpeed[2] && meanSpeed[2] < meanSpeed[3]);
    }

    @Test
    public void raceEndsInGameOverOrAWinThatStartsTheNextTrack() throws Exception {
        startRace(100);
        // When bike 0 reaches raceLength * 10, the race ends in state 2. A tap at (320, 165)
        // retries, which goes back to state 1 with bike 0 reset and 3 letters per round at this
        // level.
        game.level = 15;
        game.bikes[0].distance = game.raceLength * 10;
        game.update();
        assertEquals(2, game.gameState);
        tap(320, 165);
        assertEquals(1, game.gameState);
        assertEquals(3, game.roundLetterCount);
        assertEquals(0, game.bikes[0].distance);
        game.bikes[1].distance = game.raceLength * 10;
        touchToStart();
        game.update();
        assertEquals(2, game.gameState);
        // Another loss, this time by bike 1. The tap at (320, 210) leaves for the menu.
        tap(320, 210);
        assertEquals(MainView.MENU, MainView.state);

        startRace(100);
        assertEquals(0, GameScreen2.theme);
        String puzzle = puzzle();
        // A finish by the player gives state 5. The tap at (320, 150) moves from theme 0 to 1 and
        // deals a new puzzle asynchronously, so the test waits for it.
        game.bikes[game.playerBike].distance = game.raceLength * 10;
        game.update();
        assertEquals(5, game.gameState);
        tap(320, 150);
        assertEquals(1, GameScreen2.theme);
        waitFor(() -> !puzzle().equals(puzzle));
        assertEquals(1, game.gameState);
    }

    @Test
    public void homeOrHidingPausesToContinueWithTheClockAsItWas() throws Exception {
        startRace(100);
        game.update();
        // The first pass pauses with the home button at (605, 20), the second with hideNotify().
        // Each must show the menu with a paused game in progress.
        for (int way = 0; way < 2; way++) {
            if (way == 0) tap(605, 20); else view.hideNotify();
            assertEquals(MainView.MENU, MainView.state);
            assertTrue(GameScreen2.paused);
            assertTrue(menu.gameInProgress);
            int clock = game.elapsedTime;
            // While paused, lastTime is moved back 60 s. Continue at (140, 60) must restart the
            // clock, so the next update adds less than that.
            game.lastTime -= 60000;
            tap(140, 60);
            assertEquals(MainView.GAME, MainView.state);
            assertFalse(GameScreen2.paused);
            game.update();
            assertTrue(game.elapsedTime - clock < 60000);
        }
    }

    @Test
    public void musicLoopsWhileRacingStopsAtHomeAndStaysOffWithSoundOff() throws Exception {
        // Sound is forced on because settings are shared. Home drops the player to PREFETCHED and
        // continue starts it again. A race started with sound off never starts the player. Sound
        // is restored at the end for later tests.
        view.soundEnabled = true;
        startRace(100);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        tap(605, 20);
        assertEquals(Player.PREFETCHED, game.musicPlayer.getState());
        tap(140, 60);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        tap(605, 20);
        view.soundEnabled = false;
        startRace(100);
        assertEquals(Player.PREFETCHED, game.musicPlayer.getState());
        view.soundEnabled = true;
    }

    @Test
    public void recentPuzzlesAreNotDealtAgainAndAreReadBack() {
        PuzzleWords words = new PuzzleWords();
        // Each of the 30 deals must differ from every puzzle listed before that deal. The list
        // holds at most 25, and a fresh PuzzleWords reads back the same list.
        for (int i = 0; i < 30; i++) {
            java.util.Vector recent = (java.util.Vector) words.recentPuzzles.clone();
            String puzzle = new String(words.nextPuzzle(3));
            assertFalse(recent.contains(puzzle));
        }
        assertEquals(25, words.recentPuzzles.size());
        assertEquals(words.recentPuzzles, new PuzzleWords().recentPuzzles);
    }

    @Test
    public void highScoreNameIsAskedWhenTheScoreMakesTheTable() throws Exception {
        startRace(100);
        // A race lost with the starting score does not reach the table, so no name box is created.
        game.bikes[0].distance = game.raceLength * 10;
        game.update();
        assertNull(menu.nameInput);

        startRace(100);
        game.score = 40;
        game.bikes[0].distance = game.raceLength * 10;
        game.update();
        TextBox box = menu.nameInput;
        settleDisplay();
        assertSame(box, midlet.display.getCurrent());
        // OK with the box still empty keeps the same box. After a name is entered, the display
        // returns to the view, the entry with 40 is at the top, and screen 2 shows the table.
        menu.commandAction(menu.okCommand, box);
        assertSame(box, menu.nameInput);
        box.setString("ANN");
        menu.commandAction(menu.okCommand, box);
        settleDisplay();
        assertSame(view, midlet.display.getCurrent());
        assertEquals("ANN", menu.highScoreNames[0]);
        assertEquals(40, menu.highScoreScores[0]);
        assertEquals(2, menu.screenState);
        menu.render(Image.createImage(640, 360).getGraphics());
        tap(595, 342);
        assertEquals(6, menu.screenState);

        int[] scores = menu.highScoreScores.clone();
        // Cancelling a name for a score of 30 returns to the menu and leaves the scores unchanged.
        menu.showNameInput(30);
        menu.commandAction(menu.cancelCommand, menu.nameInput);
        settleDisplay();
        assertEquals(MainView.MENU, MainView.state);
        assertEquals(6, menu.screenState);
        assertArrayEquals(scores, menu.highScoreScores);
    }

    @Test
    public void highScoresInsertInOrder() throws Exception {
        // The scores are relative to the current top, because earlier tests may already have
        // filled the table. TOP goes first, MID second, and the old top moves to index 2.
        int[] before = menu.highScoreScores.clone();
        menu.showNameInput(before[0] + 10);
        menu.nameInput.setString("TOP");
        menu.commandAction(menu.okCommand, menu.nameInput);
        menu.showNameInput(before[0] + 5);
        menu.nameInput.setString("MID");
        menu.commandAction(menu.okCommand, menu.nameInput);
        assertEquals("TOP", menu.highScoreNames[0]);
        assertEquals("MID", menu.highScoreNames[1]);
        assertEquals(before[0], menu.highScoreScores[2]);
        settleDisplay();
    }

    @Test
    public void buttonHitsOnlyInsideAndFiresOnReleaseInside() {
        // The button spans x 10 to 40 and y 20 to 60. A point on its edge, such as (10, 30),
        // misses, and a release without a press does nothing. A release outside resets state 1 to
        // 0 without firing. (39, 59) is just inside the far corner, and a release inside fires.
        Button button = new Button();
        button.setPosition(10, 20);
        button.width = 30;
        button.height = 40;
        assertFalse(button.hitTest(10, 30));
        assertFalse(button.release(20, 30));
        assertTrue(button.hitTest(11, 21));
        assertEquals(1, button.state);
        assertFalse(button.release(40, 30));
        assertEquals(0, button.state);
        button.hitTest(39, 59);
        assertTrue(button.release(20, 30));
        assertEquals(0, button.state);
    }

    @Test
    public void bikeBoostsThenDeceleratesAndApproachesSpeed() {
        // After a boost to 10, the speed holds for 30 decelerate calls, falls to 8 on the 31st and
        // reaches 5 three calls later, where it stays. approachSpeed moves 5 to 6 toward 9 and 6
        // to 4 toward 3, and holds at the target.
        Bike bike = new Bike(0, (byte) 1);
        bike.boost(10);
        assertEquals(10, bike.speed);
        for (int i = 0; i < 30; i++) bike.decelerate();
        assertEquals(10, bike.speed);
        bike.decelerate();
        assertEquals(8, bike.speed);
        bike.decelerate();
        bike.decelerate();
        bike.decelerate();
        assertEquals(5, bike.speed);
        bike.decelerate();
        assertEquals(5, bike.speed);
        bike.approachSpeed(9);
        assertEquals(6, bike.speed);
        bike.approachSpeed(3);
        assertEquals(4, bike.speed);
        bike.approachSpeed(4);
        assertEquals(4, bike.speed);
    }

    @Test
    public void wrappedTextCountsLineBreaksWordsAndLongWords() {
        // A newline forces a break. A width of "aaa b" fits only "aaa", so "bbb" wraps. Twelve w's
        // at just over the width of four w's split into 3 lines.
        Font font = TextRenderer.plainSmallFont;
        assertEquals(2, TextRenderer.countWrappedLines("one\ntwo", font, 1000));
        assertEquals(1, TextRenderer.countWrappedLines("aaa bbb", font, 1000));
        assertEquals(2, TextRenderer.countWrappedLines("aaa bbb", font, font.stringWidth("aaa b")));
        assertEquals(3, TextRenderer.countWrappedLines("wwwwwwwwwwww", font, font.stringWidth("wwww") + 1));
    }
}
