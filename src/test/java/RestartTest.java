/*
 * Turns off sound and vibration, puts a 70 score at the top of the table, then exits. A newly
 * built MainMIDlet must read back both settings and that score.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RestartTest extends MidletFixture {

    @Test
    public void exitSavesSettingsAndEndsAndTheNextStartReadsSettingsAndScoresBack() throws Exception {
        startMidlet();
        tap(140, 170);
        tap(170, 160);
        tap(170, 260);
        tap(595, 342);
        menu.showNameInput(70);
        menu.nameInput.setString("ZOE");
        menu.commandAction(menu.okCommand, menu.nameInput);
        tap(595, 342);

        // This is the exit button on the main menu. The wait ends once the bridge no longer
        // reports the old MIDlet.
        tap(600, 338);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);

        MainMIDlet restarted = new MainMIDlet();
        stopLoop(restarted.mainView);
        assertFalse(restarted.mainView.soundEnabled);
        assertFalse(restarted.mainView.vibrationEnabled);
        assertEquals("ZOE", restarted.mainView.puzzleScreen.highScoreNames[0]);
        assertEquals(70, restarted.mainView.puzzleScreen.highScoreScores[0]);
    }
}
