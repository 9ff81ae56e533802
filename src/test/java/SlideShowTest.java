/*
 * Drives the slide show through its window and checks what the canvas paints. open writes three
 * plain-colour PNGs into a fresh folder and builds the frame on the event thread. Each test then
 * clicks, selects or types, and reads back the colour at the canvas centre through shown. colourOf
 * maps a list position back to its colour through the hex file name, so the expected values follow
 * whatever order File.list gives. Key handling runs through Robot on a live display, and the tests
 * that check exit statuses launch SlideShow as a separate java process.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, under a real display (Xvfb). The window is joined as SlideShow joins it, on
 * plain-colour pictures named after their colour; the jobs that end the program run SlideShow
 * in a child java process.
 */
class SlideShowTest
{
	/**
	 * JUnit gives each test its own empty folder and removes it afterwards, so no test sees
	 * another's files.
	 */
	@TempDir
	Path dir;
	private String[] names;					// the folder's files, in the order File.list() gives
	private JFrame window;
	private ImagePanel canvas;
	private ControlPanel controlPanel;
	
	// write one picture of the given colour, named after it in hex, as rrggbb.png
	private static void writePicture(Path folder, int rgb, int width, int height) throws Exception
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				image.setRGB(x, y, rgb);
			}
		}
		// The name is the colour in six hex digits, which colourOf parses back; 0x00ff00 is
		// written as 00ff00.png.
		ImageIO.write(image, "png", folder.resolve(String.format("%06x.png", rgb)).toFile());
	}
	
	// write three pictures into the folder and open the window on it, as SlideShow does
	private void open(String... otherFiles) throws Exception
	{
		writePicture(dir, 0xff0000, 4, 3);
		writePicture(dir, 0x00ff00, 3, 4);
		writePicture(dir, 0x0000ff, 2, 2);
		for (String name : otherFiles)
		{
			Files.writeString(dir.resolve(name), "no picture");
		}
		// Taken after every file is written, so any extra non-picture files are in the list too.
		names = dir.toFile().list();
		// invokeAndWait finishes building the window before the fields are read by the test
		// thread.
		SwingUtilities.invokeAndWait(() ->
		{
			window = new JFrame("Slide Show");
			window.setSize(600, 500);
			canvas = new ImagePanel();
			controlPanel = new ControlPanel(canvas, dir.toString());
			window.getContentPane().add(canvas, BorderLayout.CENTER);
			window.getContentPane().add(controlPanel, BorderLayout.SOUTH);
			window.setVisible(true);
			controlPanel.requestFocus();
		});
	}
	
	@AfterEach
	void close() throws Exception
	{
		if (window != null)
		{
			// The null check covers tests that never call open, such as the child-process ones.
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}
	
	// the canvas painted into an image of its size; called on the event thread
	private BufferedImage paintCanvas()
	{
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting into an offscreen image runs ImagePanel.paintComponent at the canvas's current
		// size, whether or not the window is covered on screen.
		canvas.paint(image.getGraphics());
		return image;
	}
	
	// the colour at the centre of the canvas
	private int shown() throws Exception
	{
		int[] rgb = new int[1];
		SwingUtilities.invokeAndWait(() ->
		{
			BufferedImage image = paintCanvas();
			// The mask drops the alpha byte so the value compares with a plain 0xrrggbb colour.
			rgb[0] = image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff;
		});
		return rgb[0];
	}
	
	// the colour of the picture at index in the folder's list
	private int colourOf(int index)
	{
		// For ff0000.png this gives 0xff0000; it holds only for the generated pictures, not for
		// files such as notes.txt.
		return Integer.parseInt(names[index].substring(0, 6), 16);
	}
	
	// controls of the row: reverse button, combobox, forward button
	private JButton button(int index)
	{
		// Controls are found by their position among the panel's children: 0 is reverse and 2 is
		// forward.
		return (JButton) controlPanel.getComponent(index);
	}
	
	@SuppressWarnings("unchecked")
	private JComboBox<String> combobox()
	{
		return (JComboBox<String>) controlPanel.getComponent(1);
	}
	
	// press the buttons on the event thread, as a click does
	private void click(JButton button) throws Exception
	{
		SwingUtilities.invokeAndWait(button::doClick);
	}
	
	@Test
	void startShowsTheFirstPictureAndNamesEveryFile() throws Exception
	{
		open();
		assertEquals(colourOf(0), shown());
		assertEquals(names.length, combobox().getItemCount());
		for (int i = 0; i < names.length; i++)
		{
			// Each entry is expected to carry three leading spaces before the file name.
			assertEquals("   " + names[i], combobox().getItemAt(i));
		}
	}
	
	@Test
	void forwardShowsTheNextAndWrapsToTheFirst() throws Exception
	{
		open();
		for (int step = 1; step <= names.length; step++)
		{
			click(button(2));
			// The last step, names.length % names.length, is 0, so this also checks the wrap back
			// to the first picture.
			assertEquals(colourOf(step % names.length), shown());
		}
	}
	
	@Test
	void reverseShowsThePreviousAndWrapsToTheLast() throws Exception
	{
		open();
		click(button(0));
		// From the first picture, reverse must wrap to the last one.
		assertEquals(colourOf(names.length - 1), shown());
		click(button(0));
		assertEquals(colourOf(names.length - 2), shown());
	}
	
	@Test
	void choosingANameShowsThatPicture() throws Exception
	{
		open();
		SwingUtilities.invokeAndWait(() -> combobox().setSelectedIndex(2));
		assertEquals(colourOf(2), shown());
	}
	
	@Test
	void keysStepThroughThePictures() throws Exception
	{
		open();
		// wait for the window to give the control panel the focus
		for (int i = 0; i < 100 && !controlPanel.isFocusOwner(); i++)
		{
			Thread.sleep(100);
		}
		Robot robot = new Robot();
		
		// a click on the forward button takes the focus, and the panel asks for it back
		Point at = button(2).getLocationOnScreen();
		robot.mouseMove(at.x + 5, at.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Draining the event queue lets the click and the focus request be handled before the
		// check; the click moves the show from 0 to 1.
		robot.waitForIdle();
		int index = 1;
		assertEquals(colourOf(index), shown());
		
		// each forward key steps on, each back key steps back, wrapping at the ends
		int[] forward = { KeyEvent.VK_TAB, KeyEvent.VK_ENTER, KeyEvent.VK_SPACE, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_KP_DOWN, KeyEvent.VK_KP_RIGHT };
		int[] back = { KeyEvent.VK_PAGE_UP, KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_KP_UP, KeyEvent.VK_KP_LEFT };
		for (int key : forward)
		{
			// With three files, the eight forward keys take the index from 1 to (1 + 8) % 3 = 0.
			index = (index + 1) % names.length;
			press(robot, key);
			// The key's name is the failure message, so a failing assertion tells which key
			// misbehaved.
			assertEquals(colourOf(index), shown(), KeyEvent.getKeyText(key));
		}
		for (int key : back)
		{
			// Adding names.length before subtracting keeps the value non-negative, so 0 steps back
			// to 2.
			index = (index + names.length - 1) % names.length;
			press(robot, key);
			assertEquals(colourOf(index), shown(), KeyEvent.getKeyText(key));
		}
		
		// End goes to the last, Home to the first
		press(robot, KeyEvent.VK_END);
		assertEquals(colourOf(names.length - 1), shown());
		press(robot, KeyEvent.VK_HOME);
		assertEquals(colourOf(0), shown());
	}
	
	private static void press(Robot robot, int key)
	{
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.waitForIdle();
	}
	
	@Test
	void aFileThatIsNoPictureShowsNoneAndTheShowGoesOn() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, so the report about the
		// unreadable file can be matched afterwards.
		System.setOut(new PrintStream(printed, true));
		try
		{
			open("notes.txt");
			int notes = Arrays.asList(names).indexOf("notes.txt");
			SwingUtilities.invokeAndWait(() -> combobox().setSelectedIndex(notes));
			// An unreadable file leaves only the background, so the centre shows the panel's own
			// colour.
			assertEquals(canvas.getBackground().getRGB() & 0xffffff, shown());
			click(button(2));
			assertEquals(colourOf((notes + 1) % names.length), shown());
		}
		finally
		{
			// Restored in finally, so a failed assertion does not leave later tests printing into
			// the buffer.
			System.setOut(out);
		}
		// Every printed line must be a *** report naming notes.txt. \R accepts any line ending,
		// and + allows the report to appear more than once.
		assertTrue(printed.toString().matches("(\\*\\*\\* .*notes\\.txt.* \\*\\*\\*\\R)+"), printed.toString());
	}
	
	@Test
	void aPictureIsScaledToFitWithItsProportionsAndCentred() throws Exception
	{
		open();
		SwingUtilities.invokeAndWait(() ->
		{
			// a 4 by 3 picture in a 200 by 100 panel is drawn 133 by 100, from x = 33
			canvas.setSize(200, 100);
			// The picture is read directly, and paintCanvas paints it at once, so no repaint is
			// needed.
			canvas.readImage(dir.resolve("ff0000.png").toString());
			BufferedImage image = paintCanvas();
			int background = canvas.getBackground().getRGB() & 0xffffff;
			// scale = min(200/4, 100/3) = 33.33, so the picture is 133 wide, starting at x = (200
			// − 133) / 2 = 33 and ending at x = 165. Columns 30 and 169 lie outside it, and 35 and
			// 164 lie inside.
			assertEquals(background, image.getRGB(30, 50) & 0xffffff);
			assertEquals(0xff0000, image.getRGB(35, 0) & 0xffffff);
			assertEquals(0xff0000, image.getRGB(164, 99) & 0xffffff);
			assertEquals(background, image.getRGB(169, 50) & 0xffffff);
		});
	}
	
	// run SlideShow in a child process whose working directory is folder
	private static Process start(Path folder) throws Exception
	{
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The directory or jar that holds the compiled SlideShow class becomes the child's
		// classpath.
		String classes = new File(SlideShow.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The working directory is the test folder, so the child's relative images folder is
		// looked up inside it. The error stream is merged so that one stream carries all printed
		// output.
		return new ProcessBuilder(java, "-cp", classes, "SlideShow").directory(folder.toFile()).redirectErrorStream(true).start();
	}
	
	@Test
	void escapeEndsWithStatusZero() throws Exception
	{
		Files.createDirectory(dir.resolve("images"));
		writePicture(dir.resolve("images"), 0xff0000, 4, 3);
		Process slideShow = start(dir);
		
		// press Escape until the window, once it has the focus, ends the program
		Robot robot = new Robot();
		// At most 60 waits of half a second each, pressing Escape between them, since keys sent
		// before the window has the focus are lost.
		for (int i = 0; i < 60 && !slideShow.waitFor(500, TimeUnit.MILLISECONDS); i++)
		{
			press(robot, KeyEvent.VK_ESCAPE);
		}
		// A child that is still running is killed, so the waitFor below always returns.
		slideShow.destroyForcibly();
		assertEquals(0, slideShow.waitFor());
	}
	
	@Test
	void aMissingOrEmptyFolderEndsWithStatusOne() throws Exception
	{
		// first with no images folder, then with an empty one
		for (int i = 0; i < 2; i++)
		{
			Process slideShow = start(dir);
			// readAllBytes returns only once the child closes its output, so the whole message is
			// read before the status is checked.
			String printed = new String(slideShow.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals("*** The folder images does not exist or is empty ***", printed.strip());
			assertEquals(1, slideShow.waitFor());
			// On the second pass the folder exists but holds nothing; createDirectories does not
			// fail when the folder is already there.
			Files.createDirectories(dir.resolve("images"));
		}
	}
}
