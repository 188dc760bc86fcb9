/*
 * JUnit tests that start CaptureDemo once in a headless MicroEmulator and drive CameraCapture
 * through its viewfinder canvas with emulated key presses. The stub camera reads a generated 7x5
 * PNG named by the camera.image property. Before each test the camera is released, the picture is
 * cleared and the home form is shown again, so tests share one MIDlet but start from the same
 * state.
 */
package unnamed;

import static org.junit.Assert.*;
import static javax.microedition.lcdui.Canvas.*;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class CameraCaptureTest {
    static String picture;
    static CaptureDemo demo;
    static CameraCapture camera;
    static DisplayAccess display;

    @BeforeClass
    public static void startEmulator() throws Exception {
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        // The 7x5 size is what the FIRE test checks on the delivered image.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        picture = file.getPath();
        System.setProperty("camera.image", picture);
        // Loading the MIDlet with the system class loader, the same one as this test, lets the
        // cast below succeed.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.CaptureDemo" });
        demo = (CaptureDemo) MIDletBridge.getCurrentMIDlet();
        camera = demo.camera;
        display = MIDletBridge.getMIDletAccess(demo).getDisplayAccess();
    }

    @Before
    public void home() throws Exception {
        // A previous test may have left the camera open; release may be called repeatedly.
        camera.release();
        demo.imageItem.setImage(null);
        display.setCurrent(demo.home);
        await(demo.home);
    }

    static void await(Displayable expected) throws Exception {
        // Polls up to 100 times at 20 ms (about 2 s) before the assertion fails.
        for (int i = 0; i < 100 && display.getCurrent() != expected; i++)
            Thread.sleep(20);
        assertSame(expected, display.getCurrent());
    }

    static void press(int gameAction) throws Exception {
        // Key codes come from the canvas's own game-action mapping.
        display.keyPressed(camera.canvas.getKeyCode(gameAction));
        // A fixed pause, since an ignored key leaves no screen change to wait for.
        Thread.sleep(200);
    }

    static void viewfinder() throws Exception {
        camera.startCapture();
        await(camera.canvas);
    }

    @Test
    public void startCaptureShowsTheViewfinder() throws Exception {
        viewfinder();
        assertEquals(Player.STARTED, ((Player) camera.player).getState());
    }

    @Test
    public void fireSnapsAndOtherKeysAreIgnored() throws Exception {
        viewfinder();
        press(UP);
        assertSame(camera.canvas, display.getCurrent());
        press(FIRE);
        await(demo.home);
        assertEquals(7, demo.imageItem.getImage().getWidth());
        assertEquals(5, demo.imageItem.getImage().getHeight());
    }

    @Test
    public void takeSnapshotReturnsThePictureAndClosesTheCamera() throws Exception {
        camera.startCapture();
        // Equal lengths show the snapshot is the file's raw bytes.
        assertEquals(new File(picture).length(), camera.takeSnapshot().length);
        assertNull(camera.player);
    }

    @Test
    public void releaseClosesTheCameraAndMayRepeat() throws Exception {
        camera.startCapture();
        camera.release();
        assertNull(camera.player);
        camera.release();
    }

    @Test
    public void unreadablePictureReleasesTheCameraAndGoesBack() throws Exception {
        // A missing file makes the stub's getSnapshot throw, and the property is restored before
        // later snaps.
        System.setProperty("camera.image", picture + ".missing");
        viewfinder();
        press(FIRE);
        System.setProperty("camera.image", picture);
        await(demo.home);
        assertNull(demo.imageItem.getImage());
        assertNull(camera.player);
        viewfinder();
        press(FIRE);
        assertNotNull(demo.imageItem.getImage());
    }

    @Test
    public void fireDeliversToItsOwnWrapper() throws Exception {
        ImageItem otherItem = new ImageItem(null, null, 0, null);
        // A second, unused capture must not receive the demo camera's picture.
        new CameraCapture(demo, otherItem, new Form(null));
        viewfinder();
        press(FIRE);
        await(demo.home);
        assertNotNull(demo.imageItem.getImage());
        assertNull(otherItem.getImage());
    }
}
