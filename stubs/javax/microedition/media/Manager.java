// Stand-in for the phone's media manager and camera, which these machines lack: capture://video opens a
// camera that sees the image file named by the system property camera.image; other locators are refused.
package javax.microedition.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.microedition.media.control.VideoControl;
import org.microemu.midp.media.BasicPlayer;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator))
            throw new MediaException("Unsupported locator: " + locator);
        return new Camera();
    }

    static final class Camera extends BasicPlayer implements VideoControl {
        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setVisible(boolean visible) {
        }

        public byte[] getSnapshot(String imageType) throws MediaException {
            if (getState() == CLOSED)
                throw new MediaException("Camera closed");
            try {
                return Files.readAllBytes(Paths.get(System.getProperty("camera.image", "")));
            } catch (Exception error) {
                throw new MediaException(error.toString());
            }
        }

        public void close() {
            setState(CLOSED);
        }

        public String getContentType() {
            return null;
        }

        public Control[] getControls() {
            return null;
        }

        public Control getControl(String type) {
            return "VideoControl".equals(type) ? this : null;
        }
    }
}
