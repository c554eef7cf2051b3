/*
 * Opens the Probe of the probe circuit through its en pin and checks its window with real screen
 * captures, so a display is needed. Each test opens a fresh window through the signal-count dialog
 * and works its Start, Stop and Save buttons as a user would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProbeTest {
	private Simulation sim;

	@Before
	public void loadCircuit() throws Exception {
		sim = new Simulation("probe");
	}

	/**
	 * En back to 0 closes the window, which lets the next test open a new one.
	 */
	@After
	public void closeProbe() {
		sim.set("en", 0);
	}

	private Probe open(String count) throws Exception {
		// Propagation waits in the signal-count dialog, so en is set on its own thread and joined
		// once answered.
		Thread propagation = sim.setLater("en", 1);
		Simulation.answer("How many signals?", count);
		propagation.join();
		return Draw.analyzer;
	}

	/**
	 * Queues the click, so that a dialog it opens can be answered from the test.
	 */
	private void click(String text) throws Exception {
		SwingUtilities.invokeLater(Simulation.find(JButton.class, b -> text.equals(b.getText()))::doClick);
	}

	private int[] screen(Probe probe) throws Exception {
		// An empty task waits out queued events such as the click, then the sleep lets drawing
		// continue.
		SwingUtilities.invokeAndWait(() -> {});
		Thread.sleep(300);
		DrawPanel panel = probe.drawPanel;
		// Pixels come back as ARGB ints, one row of panel width after another.
		return new Robot().createScreenCapture(new Rectangle(panel.getLocationOnScreen(), panel.getSize()))
				.getRGB(0, 0, panel.getWidth(), panel.getHeight(), null, 0, panel.getWidth());
	}

	@Test
	public void startTracesStopPausesAndEnZeroCloses() throws Exception {
		Probe probe = open("2");
		assertTrue(probe.frame.isShowing());
		click("Start");
		// Two captures about 300 ms apart differ only while drawing goes on.
		assertFalse("tracing moves on", Arrays.equals(screen(probe), screen(probe)));
		click("Stop");
		// Lets a trace already under way finish before the steady screens are compared.
		screen(probe);
		assertTrue("stopped", Arrays.equals(screen(probe), screen(probe)));
		sim.set("en", 0);
		assertFalse(probe.frame.isDisplayable());
	}

	@Test
	public void saveAfterStopWritesTheTracedPanel() throws Exception {
		Probe probe = open("2");
		click("Start");
		Thread.sleep(500);
		click("Stop");
		File png = File.createTempFile("waveforms", ".png");
		click("Save");
		JFileChooser chooser = Simulation.find(JFileChooser.class, c -> true);
		// Swing components are changed on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(png);
			chooser.approveSelection();
		});
		// Waits for the event that showed the dialog to finish writing the file.
		SwingUtilities.invokeAndWait(() -> {});
		BufferedImage image = ImageIO.read(png);
		assertEquals(probe.drawPanel.getSize(), new Dimension(image.getWidth(), image.getHeight()));
		// The clock's low level is traced in red 40 pixels down.
		assertEquals(Color.red.getRGB(), image.getRGB(5, 40));
	}

	@Test
	public void moreThanEightSignalsAreRefused() throws Exception {
		// Nine is one over the limit, so Start must show the error dialog; answer fails if none
		// shows within ten seconds.
		open("9");
		click("Start");
		Simulation.answer("ERROR: Invalid line number.", null);
	}
}
