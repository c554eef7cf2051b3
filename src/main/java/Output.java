import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import javax.swing.JOptionPane;

/**
 * Four 1-bit outputs driven from shared static state, which the Server writes from the lines it
 * receives while En is 1.
 */
class Output extends InstanceFactory {
	/**
	 * Shared by every Output instance, so they all drive the same four bits.
	 */
	public static boolean[] states = new boolean[4];
	/**
	 * Started when En goes to 1 and dropped when it goes back to 0, so the next 1 starts a new one.
	 */
	private static Server server;
	/**
	 * Indices into the port array: 0 to 3 are outputs, 4 the clock, 5 the enable.
	 */
	private static final int CK = 4, EN = 5;

	Output() {
		super("Output");
		// Signals 1 to 4 on the right edge, 20 units apart; clock on the left, enable on the bottom.
		setOffsetBounds(Bounds.create(-40, -10, 40, 90));
		setPorts(new Port[] { new Port(0, 0, Port.OUTPUT, 1), new Port(0, 20, Port.OUTPUT, 1),
				new Port(0, 40, Port.OUTPUT, 1), new Port(0, 60, Port.OUTPUT, 1),
				new Port(-40, 30, Port.INPUT, 1), new Port(-20, 80, Port.INPUT, 1) });
	}

	/**
	 * Runs on every clock edge, which brings in what arrived from the network meanwhile.
	 */
	@Override
	public void propagate(InstanceState state) {
		for (int i = 0; i < 4; i++) {
			// Copies whatever the network last wrote, with a delay of 1.
			state.setPort(i, states[i] ? Value.TRUE : Value.FALSE, 1);
		}
		if (state.getPort(EN) == Value.TRUE) {
			if (server == null) {
				// The port is asked for on this thread, and only when no server is running, so the
				// dialog appears once per rise of En.
				server = new Server(Integer.parseInt(JOptionPane.showInputDialog(null, "Port")));
			}
		} else if (server != null) {
			// Disconnect before dropping the reference, or the old server stays open with nothing
			// able to close it.
			server.disconnect();
			server = null;
		}
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		painter.drawBounds();
		for (int i = 0; i < 4; i++) {
			painter.drawPort(i, "" + (i + 1), Direction.WEST);
		}
		painter.drawClock(CK, Direction.EAST);
		painter.drawPort(EN, "En", Direction.SOUTH);
	}
}
