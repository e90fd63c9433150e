import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Starts the real MIDlet in headless MicroEmulator, stops its loop once it shows the menu, and drives it as the device does. */
public abstract class MidletFixture {
    static MainMIDlet midlet;
    static MainView view;
    static GameScreen menu;
    static GameScreen2 game;
    static final List<Integer> statesSeen = new ArrayList<Integer>();
    static int vibrations;

    static void startMidlet() throws Exception {
        // The system class loader makes the MIDlet's classes the ones the test sees, so static
        // fields such as MainView.state are shared.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "640", "360", "MainMIDlet"});
        final Device device = DeviceFactory.getDevice();
        // Every device call is forwarded unchanged, and vibrate calls are counted on the way.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{Device.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) vibrations++;
                    return method.invoke(device, args);
                }));
        midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        view = midlet.mainView;
        waitFor(() -> {
            // States are sampled every 5 ms, so a state shorter than that may not be recorded.
            if (statesSeen.isEmpty() || statesSeen.get(statesSeen.size() - 1) != MainView.state) statesSeen.add(MainView.state);
            return MainView.state == MainView.MENU;
        });
        stopLoop(view);
        menu = view.puzzleScreen;
        game = view.gameScreen;
    }

    static void stopLoop(MainView v) throws InterruptedException {
        Thread loop = v.gameThread;
        // A null gameThread is the signal for the loop to end. The join waits up to 20 s and fails
        // if the loop is still alive.
        v.gameThread = null;
        loop.join(20000);
        assertTrue(!loop.isAlive());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Lets the display's queued events (screens shown and hidden) run. */
    static void settleDisplay() throws InterruptedException {
        // A second round lets events queued while the first marker ran (a screen shown or hidden)
        // run as well.
        for (int round = 0; round < 2; round++) {
            boolean[] ran = {false};
            midlet.display.callSerially(() -> ran[0] = true);
            waitFor(() -> ran[0]);
        }
    }

    static void tap(int x, int y) {
        view.pointerPressed(x, y);
        view.pointerReleased(x, y);
    }

    /** Taps a track-choice arrow (x 20 or 400) or swipes (dx), then lets the scroll finish; tells whether the tracks moved. */
    static boolean moveTrack(int x, int dx) {
        // y 183 is the row of track arrows. Dragging to x - dx makes a positive dx a leftward
        // swipe.
        view.pointerPressed(x, 183);
        view.pointerDragged(x - dx, 183);
        view.pointerReleased(x - dx, 183);
        // A move leaves screenState 8 while the tracks scroll. updateScroll is then run until the
        // screen is back at 8, or 100 steps pass.
        boolean moved = menu.screenState != 8;
        for (int i = 0; i < 100 && menu.screenState != 8; i++) menu.updateScroll();
        return moved;
    }

    /** Main menu, New game, the difficulty at y (100 easy, 180 medium, 260 hard), the first track, touch to start. */
    static void startRace(int difficultyY) throws InterruptedException {
        view.startPuzzle(false);
        tap(140, 110);
        tap(170, difficultyY);
        while (moveTrack(20, 0)) ;
        tap(200, 150);
        waitFor(() -> game.gameState == 1);
        touchToStart();
    }

    /** Lets the "touch to start" screen run as the loop would, then touches it. */
    static void touchToStart() {
        for (int i = 0; i < 40; i++) game.update();
        tap(320, 150);
    }

    /** Taps rack letters to spell the word. */
    static void spell(String word) {
        for (int c = 0; c < word.length(); c++) {
            int i = 0;
            while (game.letters[i] != word.charAt(c) || game.letterUsed[i]) i++;
            tap(48 + i * 57, 270);
        }
    }

    static String puzzle() {
        // The puzzle being played is the last one added to recentPuzzles.
        return (String) game.wordList.recentPuzzles.lastElement();
    }
}
