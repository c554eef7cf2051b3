import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

/**
 * Four 1-bit inputs recorded into shared static state, which SendData sends over TCP while En is
 * 1.
 */
class Input extends InstanceFactory {
	/**
	 * Shared by every Input instance, so the one that propagated last decides the bits that are
	 * sent.
	 */
	public static boolean[] states = new boolean[4];
	/**
	 * Opened when En goes to 1 and dropped when it goes back to 0, so the next 1 opens a new one.
	 */
	private static Connect connection;
	/**
	 * Index of the fifth port in the array set in the constructor.
	 */
	private static final int EN = 4;

	Input() {
		super("Input");
		// Signals 1 to 4 on the left edge, 20 units apart; enable on the bottom edge.
		setOffsetBounds(Bounds.create(0, -10, 40, 90));
		// Port order sets the indices: 0 to 3 are the signals read into states, 4 is EN.
		setPorts(new Port[] { new Port(0, 0, Port.INPUT, 1), new Port(0, 20, Port.INPUT, 1),
				new Port(0, 40, Port.INPUT, 1), new Port(0, 60, Port.INPUT, 1),
				new Port(20, 80, Port.INPUT, 1) });
	}

	@Override
	public void propagate(InstanceState state) {
		for (int i = 0; i < 4; i++) {
			// Anything other than TRUE, including unknown or error, is recorded as false.
			states[i] = state.getPort(i) == Value.TRUE;
		}
		if (state.getPort(EN) == Value.TRUE) {
			// Connect asks for IP and port on its own thread.
			if (connection == null) {
				// Created only once while En stays 1, however often propagate runs.
				connection = new Connect();
			}
		} else if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		painter.drawBounds();
		for (int i = 0; i < 4; i++) {
			// Labels count from 1, so port 0 shows "1".
			painter.drawPort(i, "" + (i + 1), Direction.EAST);
		}
		painter.drawPort(EN, "En", Direction.SOUTH);
	}
}
