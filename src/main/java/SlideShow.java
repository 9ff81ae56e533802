import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * Main window, with the image in the center and the navigation controls along the bottom.
 */
public class SlideShow extends JFrame
{
	private ControlPanel controlPanel;
	
	public SlideShow()
	{
		super("Slide Show");
		
		setSize(1000, 800);  	// set initial window size
		
		ImagePanel canvas = new ImagePanel();                     // create an ImagePanel object
		// The folder name is relative to the working directory. ControlPanel ends the program if
		// the folder is missing or empty.
		controlPanel  = new ControlPanel(canvas, "images");       // pass that object to this constructor, plus the name of the
            						                                          // folder which contains the set of images to be shown
		Container contentPane = getContentPane();                 // get a reference to the content pane of the JFrame
		// CENTER gives the image all the space not taken by the control row at SOUTH.
		contentPane.add(canvas, BorderLayout.CENTER);             // add the ImagePanel object to the content pane
		contentPane.add(controlPanel, BorderLayout.SOUTH);        // add the ControlPanel object to the content pane
	}
	
	// gives the keyboard focus to the control panel so its KeyEvent listener receives key presses;
	// called from main after setVisible(true)
	public void giveFocusToControlPanel()		{ controlPanel.requestFocus(); }
	
	
public static void main(String[] args)
	{
		SlideShow window = new SlideShow();
		
		window.setLocation(20, 20);	// set initial window corner to 20 pixels from top and left of screen
			
		window.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );  // exit this app when user clicks close X
		window.setVisible(true);	
		window.giveFocusToControlPanel();                         // window is now visible, control panel can ask for focus.
	}
}
