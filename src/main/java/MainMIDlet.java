/*
 * Shows a MainView canvas when started and saves its settings when destroyed; exit saves before
 * telling the platform the MIDlet is gone.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet
{
    public Display display;			// Display
    
    /**
     * Built during field initialisation, so the view's game thread is already running before
     * display is fetched.
     */
    public MainView mainView = new MainView(this);

    
    public MainMIDlet() {
        // Get display
        display = Display.getDisplay(this);
    }
    
    /**
     * start
     */
    public void startApp(){
         display.setCurrent(mainView);
    }

    public void pauseApp(){
     }

    public void destroyApp(boolean unconditional){
        mainView.saveSettings();
     }

    public void exit(){
         destroyApp(true);
         notifyDestroyed();
    }
  
}
