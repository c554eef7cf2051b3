/*
 * Checks Input and Output over loopback TCP, setting pins through Simulation and answering their
 * dialogs. Input must send its pins as one line and end the stream once En falls; Output must
 * drive a received line's bits and stop listening once En falls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.data.Value;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class NetworkTest {

	@Test
	public void inputSendsItsPinsUntilEnGoesLow() throws Exception {
		Simulation sim = new Simulation("input");
		sim.set("s1", 1);
		sim.set("s2", 0);
		sim.set("s3", 1);
		sim.set("s4", 0);
		// Port 0 lets the system pick a free loopback port.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Set returns at once, leaving the IP and Port dialogs to be answered here.
			sim.set("en", 1);
			Simulation.answer("IP", "127.0.0.1");
			Simulation.answer("Port", "" + listener.getLocalPort());
			Socket peer = listener.accept();
			BufferedReader lines = new BufferedReader(new InputStreamReader(peer.getInputStream()));
			assertEquals("1010", lines.readLine());
			sim.set("en", 0);
			// Over 100 further lines means sending went on after En fell.
			for (int more = 0; lines.readLine() != null; more++) {
				assertTrue("still sending", more < 100);
			}
		}
	}

	@Test
	public void outputDrivesWhatArrivesUntilEnGoesLow() throws Exception {
		Simulation sim = new Simulation("output");
		int port;
		// Closing it frees the port for Server to bind.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		// Output's propagate waits in the Port dialog, so it runs on its own thread.
		Thread propagation = sim.setLater("en", 1);
		Simulation.answer("Port", "" + port);
		propagation.join();
		try (Socket client = new Socket("127.0.0.1", port)) {
			new PrintStream(client.getOutputStream(), true).println("0110");
			// Received bits reach the pins only on propagation, so it ticks up to 100 times, about
			// five seconds.
			for (int i = 0; i < 100 && sim.get("o2") != Value.TRUE; i++) {
				Thread.sleep(50);
				sim.tick();
			}
		}
		assertEquals("0110", "" + bit(sim, "o1") + bit(sim, "o2") + bit(sim, "o3") + bit(sim, "o4"));
		sim.set("en", 0);
		// The listening socket is released once its blocked accept() wakes up, a moment later.
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", port).close();
			} catch (ConnectException e) {
				break;
			}
			assertTrue("still listening", i < 20);
			Thread.sleep(50);
		}
	}

	@Test
	public void serverOnAPortInUseIsNotListening() throws Exception {
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertFalse(new Server(busy.getLocalPort()).connectedA);
		}
	}

	private static int bit(Simulation sim, String pin) {
		return sim.get(pin).toIntValue();
	}
}
