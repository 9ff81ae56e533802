import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Row of controls under the image: reverse button, file combobox, forward button. currentIndex
 * always stays between 0 and fileNames.length - 1, and combobox entry i names fileNames[i].
 */
public class ControlPanel extends JPanel implements ActionListener, KeyListener
{
	
	private ImagePanel canvas;							// a reference to the ImagePanel object
	private String imageFolderPathname;				// folder for images
	private JButton forward, reverse;				  // buttons used to move through list
	private JComboBox<String> imageList;						// list of fileNames to be displayed
	private String[] fileNames;							  // filenames of the image files in the folder
	private String[] comboboxNames;						  // filenames used in combobox, extra blanks embedded 
	private int currentIndex;							  // index of "current" image in list

	
	// construct a ControlPanel object 
	public ControlPanel(ImagePanel canvas, String imageFolderPathname)
	{
		// save the reference to the ImagePanel       
		this.canvas = canvas;
		
		// remember the name of the folder containing images to display     
		this.imageFolderPathname = imageFolderPathname;
		
		// create a File object which refers to that folder     
		File folder = new File(imageFolderPathname);
		
		// ask for the list of fileNames in that folder (fileNames = image filenames)     
		this.fileNames = folder.list();
		
		// File.list() gives null when the path is not a readable folder. An empty list would make
		// fileNames[0] below fail, so both cases end the program with status 1.
		if (this.fileNames == null || this.fileNames.length == 0)
		{
			System.out.println("*** The folder " + imageFolderPathname + " does not exist or is empty ***");
		  System.exit(1);
    }
		
		// Define the comboboxNames variable as an array of Strings with the same
		// size as fileNames. Then add three (3) blanks before each name in fileNames
		// and store the new string in the new array comboboxNames.
		// This will provide 3 blanks between the arrow button and the filename in
		// the combobox - for aesthetics.
		//
		this.comboboxNames = new String[fileNames.length];		// create the correct size array of Strings
		
		for (int i = 0; i < fileNames.length; i++)
		{
			// The order is kept, so the combobox index can be used directly as an index into
			// fileNames.
			comboboxNames[i] = "   " + fileNames[i];
    }
		
					
		// place an arrow <-- button on the panel, and add this object to the button's ActionListener list
		this.reverse = new JButton(new ImageIcon("arrow-left.gif"));		
		this.reverse.addActionListener(this);
		this.add(this.reverse);
		
		// place the comboboxNames combobox on the panel, set its size, and add this object
		// to the combobox's ActionListener list
		
		this.imageList = new JComboBox<String>(this.comboboxNames);		
		this.imageList.setPreferredSize(new Dimension(180, 28));
		this.imageList.addActionListener(this);
		this.add(this.imageList);
		
		// place an arrow --> button on the panel and add this object to the button's ActionListener list
		this.forward = new JButton(new ImageIcon("arrow-right.gif"));		
		this.forward.addActionListener(this);
		this.add(this.forward);
		
		
		// add this object to this objects KeyEvent listener list
		this.addKeyListener(this);
		// let Tab reach keyPressed instead of moving the focus
		this.setFocusTraversalKeysEnabled(false);
		
		// initialize currentIndex of combobox, then open the first image in the list of file names	
		currentIndex = 0;
		// Index 0 exists because the check above rejects an empty folder. The path is relative to
		// the working directory.
		this.canvas.readImage(imageFolderPathname + "/" + fileNames[currentIndex]);
	}

	
	// code executed when the --> button is clicked, or a different filename selected in the combobox,
	// or the <-- button is clicked.
	// reads the image file selected by the button or combobox into the canvas and displays it
	public void actionPerformed(ActionEvent e) 
	{  
	  // The source is compared by identity against the three components this object registered
	  // with.
	  Object src = e.getSource();    // this is the object that caused the action
	  
	  if (src == this.imageList)
	  {
	  	// get the index of the selected combobox element and assign it to the currentIndex
		  // variable
		  
		  currentIndex = this.imageList.getSelectedIndex();
		  
	  }
	  
	  else if (src == this.reverse)
	  { 
		  // reverse button --> subtract 1 from currentIndex and wrap it around if necessary
  		// so that if currentIndex was  0 (zero) it becomes (fileNames.length - 1).
      
      currentIndex = currentIndex - 1;
      
      // With 5 files, pressing reverse at index 0 gives -1, which wraps to 4.
      if (currentIndex < 0)
      {
	      currentIndex = fileNames.length - 1;	// wrap around		      
      }
      
      
      
	  }
	  else if (src == this.forward)
	  {
	  	// forward button --> add 1 to currentIndex and wrap it around if necessary
	  	// so that if currentIndex was last index of fileNames it becomes 0 (zero)
		  
                currentIndex = currentIndex + 1;
      
      // With 5 files, index 4 plus 1 gives 5, which wraps to 0.
      if (currentIndex >= fileNames.length)
      {
	      currentIndex = 0;	// wrap around		      
      }
      
      
      
		 
      
	  }
	  
      
	  // set the selected item on the list   
	   this.imageList.setSelectedIndex(currentIndex);
		
		// display the next image on the JPanel canvas
		this.canvas.readImage(imageFolderPathname + "/" + fileNames[currentIndex]);
		
		// repaint canvas and request focus - required to get keyboard events
		this.canvas.repaint();
		// Clicking a button or the combobox moves focus to it. Without this call, keyPressed would
		// stop receiving keys.
		this.requestFocus();
	}
	 
	// handle keyboard events on this panel
	public void keyPressed(KeyEvent e)
	{
	  
	  	// Saved so the image is not reloaded when the key left the index unchanged. Examples are
	  	// Home at index 0, any key not listed below, or wrapping in a folder with one file.
	  	int prevCurrentIndex = this.currentIndex;
	  
		  switch (e.getKeyCode())
		  {
		  // These cases fall through, so all of these keys act as the forward button.
		  case KeyEvent.VK_TAB:
	  	case KeyEvent.VK_ENTER:
	  	case KeyEvent.VK_SPACE:
		  case KeyEvent.VK_PAGE_DOWN:
	  	case KeyEvent.VK_RIGHT:
	  	case KeyEvent.VK_DOWN:
	  	case KeyEvent.VK_KP_DOWN:
	  	case KeyEvent.VK_KP_RIGHT:
	  	
		  
				  // same as the forward button
			   currentIndex = currentIndex + 1;
      
      if (currentIndex >= fileNames.length)
      {
	      currentIndex = 0;	// wrap around		      
      }
      
      
	      	      
	      break;
	      
	           
	       case KeyEvent.VK_PAGE_UP:
	       case KeyEvent.VK_LEFT:
	       case KeyEvent.VK_UP:
	       case KeyEvent.VK_KP_UP:
         case KeyEvent.VK_KP_LEFT:
         
	    	  // same as the reverse button
	       	currentIndex = currentIndex - 1;
      
                if (currentIndex < 0)
                {
	      currentIndex = fileNames.length - 1;	// wrap around		      
      	}
				   
				   break;
		    
         
        case KeyEvent.VK_ESCAPE:
        	
        	// Escape ends the program with status 0, so the break below is never reached.
        	System.exit(0);
        	break;
        	
           	
			  	case KeyEvent.VK_HOME:
          // set currentIndex to first index of list
             currentIndex = 0;
            break;
			
			  	case KeyEvent.VK_END:
		      // so that currentIndex is the last index of array fileNames
               
            currentIndex = fileNames.length - 1;
	        break;
        	  }
	  
	 
	  	// update the image list's selected value - but ignore keys that didn't change the list's index
	  	// e.g. if the Home key is pressed but the currentIndex is already 0, then we don't need
	  	// to refresh the display
	  	  	  	
		  if (currentIndex != prevCurrentIndex)
		  {
		    this.imageList.setSelectedIndex(currentIndex);
		    
		    // display the next image on the JPanel canvas
		    
		    this.canvas.readImage(imageFolderPathname + "/" + fileNames[currentIndex]);
		    this.canvas.repaint();
		  }
		  
		 
	}
	
	/**
	 * Required by KeyListener. Only key presses are handled.
	 */
	public void keyTyped(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
}
