package rose;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Image helpers for the views.
 */
public class ImageUtils {

	private ImageUtils() {
	}

	/** The icon scaled to width x height, or null for no icon or an empty size. */
	public static ImageIcon fillImg(ImageIcon icon, int width, int height) {
		if (icon == null || icon.getImage() == null || width <= 0 || height <= 0) {
			return null;
		}
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
