/*
 * A MIDlet whose home form holds a centred image item and a Snap command; pressing Snap asks
 * CameraCapture to start capturing. If starting fails, the exception text is appended to the form.
 * Destroying the MIDlet releases the camera.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;

public final class CaptureDemo extends MIDlet implements CommandListener { // Example caller of CameraCapture
    public Form home = new Form("Camera");
    public ImageItem imageItem = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "Picture");
    /**
     * Field initializers run in declaration order, so home and imageItem already exist when they
     * are handed to CameraCapture here.
     */
    public CameraCapture camera = new CameraCapture(this, imageItem, home);

    public CaptureDemo() {
        home.append(imageItem);
        home.addCommand(new Command("Snap", Command.SCREEN, 1));
        home.setCommandListener(this);
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(home);
    }

    public void commandAction(Command command, Displayable displayable) { // Snap pressed
        try {
            camera.startCapture();
        } catch (Exception error) {
            // Each failed press adds another text item, so repeated failures pile up on the form.
            home.append(error.toString());
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        camera.release();
    }
}
