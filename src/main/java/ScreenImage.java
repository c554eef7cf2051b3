import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves what a component shows on screen as a PNG file named in a save dialog.
 */
class ScreenImage {

	/**
	 * A failure in capture, dialog or write shows one message. Cancelling the dialog writes
	 * nothing and shows nothing.
	 */
	public static void saveImage(Component component) {
		try {
			// Taken from the screen before the dialog covers it: DrawPanel keeps its earlier
			// columns only there.
			BufferedImage image = new Robot().createScreenCapture(
					new Rectangle(component.getLocationOnScreen(), component.getSize()));
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
				// Written under the exact name chosen; no extension is added.
				ImageIO.write(image, "png", chooser.getSelectedFile());
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error on saving image");
		}
	}
}
