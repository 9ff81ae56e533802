/*
 * Reads one picture from a file and paints it in the panel, scaled to fit with its proportions
 * kept and centred. readImage only replaces the stored image, and paintComponent draws whatever is
 * held, so a caller must repaint after a read.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * The picture: shows the last image read, scaled to fit the panel with its proportions kept,
 * and centred.
 */
public class ImagePanel extends JPanel
{
	private BufferedImage image;						// the image shown, null when none could be read

	// read the image file at pathname (relative to the working directory); the caller repaints
	public void readImage(String pathname)
	{
		// ImageIO.read gives null for a file that is no image it knows, and throws when it can't read it
		try
		{
			this.image = ImageIO.read(new File(pathname));
		}
		catch (IOException e)
		{
			// Clearing here means a failed read drops the previous picture rather than leaving it
			// on screen.
			this.image = null;
		}
		
		// a file that can't be shown is reported, and the program goes on with an empty panel
		if (this.image == null)
		{
			System.out.println("*** The file " + pathname + " can not be read as an image ***");
		}
	}
	
	// draw the image as large as the panel allows, proportions kept, centred
	protected void paintComponent(Graphics g)
	{
		// clear the panel to its background
		super.paintComponent(g);
		if (this.image == null)
		{
			return;
		}
		
		// the smaller of the two ratios makes the whole image fit
		double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		// Rounding, not truncating: a 4 by 3 image in a 200 by 100 panel has scale 33.33, giving
		// 133.33 → 133 wide and exactly 100 high.
		int width = (int) Math.round(image.getWidth() * scale);
		int height = (int) Math.round(image.getHeight() * scale);
		
		// centre the scaled image in the panel
		g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
	}
}
