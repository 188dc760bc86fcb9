package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public final class CameraCapture { // Wrapper for camera
    public MIDlet midlet;
    public byte[] snapshotData;
    public Displayable nextScreen;
    public static CameraCapture instance;
    public ImageItem imageItem;
	public Font font; // Font used to draw the hint text
    public Object player, videoControl;
	public Canvas canvas;

	// ---------------------------------------------------------------------------------------------------------------------------
	public CameraCapture(MIDlet midlet, ImageItem imageItem, Displayable nextScreen) {
        this.midlet = midlet;
        this.imageItem = imageItem;
        this.nextScreen = nextScreen;
        instance = this;

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		canvas = new Canvas() {
			public boolean capturing = false; // Used to prevent multiple snapshots

			public final void paint(Graphics g) {
				g.setFont(font); // Use custom font for paint
				g.drawString("Press FIRE to snap", getWidth() / 2, getHeight() - 10, g.HCENTER | g.BOTTOM); // Write text
			}

			public final void keyPressed(int key) { // User pressed key
				if (capturing || !canvas.isShown()) // Camera canvas is not shown, don't accept input
					return;
				
				if (FIRE == getGameAction(key)) { // Fire pressed
					capturing = true;
					
					try {
						// takeSnapshot closes the player, so startCapture must run again before
						// another snapshot can be taken.
						snapshotData = takeSnapshot();
						imageItem.setImage(Image.createImage(snapshotData, 0, snapshotData.length)); // Show image on the home screen
					} catch (Exception error) {
						release(); // A failed snapshot may leave the camera open
					}
					Display.getDisplay(midlet).setCurrent(nextScreen); // Show home screen
					
					// Reset even when the snapshot or image decoding fails, so the next startCapture can snap.
					capturing = false;
				}
			}
		};
    }
    
	// ---------------------------------------------------------------------------------------------------------------------------
    public final void startCapture() throws Exception { // Start image capture
        System.gc(); // Collect garbage because we need to launch the camera
        
        player = null;
        player = Manager.createPlayer("capture://video");
        ((Player)player).realize();
        ((Player)player).prefetch();
        
        videoControl = ((Player)player).getControl("VideoControl");
        // Without a VideoControl the canvas is never shown and the player is not started, so
        // keyPressed ignores all input.
        if (videoControl != null) {
			((VideoControl)videoControl).initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
			Display.getDisplay(midlet).setCurrent(canvas);
			((VideoControl)videoControl).setVisible(true); // Start showing the image from the camera
			((Player)player).start();
        }
    }

	// ---------------------------------------------------------------------------------------------------------------------------
    public final byte[] takeSnapshot() throws Exception { // Take a picture
		((Player)player).stop(); // Freeze the image
		
		byte[] data = ((VideoControl)videoControl).getSnapshot(null); // Get picture in the default format
		
        ((Player)player).deallocate();

		// Prepare player/control for next time used
        ((Player)player).close();
		// With player null, a later release hits a null cast and its catch swallows the error, so
		// releasing twice is harmless.
		player = null;
		videoControl = null;
		
        System.gc(); // Collect garbage
        
        return data; // Return picture
    }

	// ---------------------------------------------------------------------------------------------------------------------------
	public final void release() { // Stop taking video and close all connections to camera in the device
		try {
			((Player)player).stop();
			((Player)player).deallocate();
			((Player)player).close();
			player = null;
			videoControl = null;
		}catch (Exception error) {
		}

		System.gc();
	}
}
