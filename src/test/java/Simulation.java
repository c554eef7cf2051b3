import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.file.LogisimFile;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.std.wiring.Pin;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One circuit of circuits.circ, which loads target/puctools.jar as Logisim loads a JAR library, run
 * by Logisim's own propagator; pins are found by their labels.
 */
class Simulation {
	private final CircuitState state;

	Simulation(String circuit) throws Exception {
		// Relative path, so tests must run from the project root.
		LogisimFile file = new Loader(null).openLogisimFile(new File("src/test/resources/circuits.circ"));
		state = new CircuitState(new Project(file), file.getCircuit(circuit));
		// Settles the circuit once, so get works before any set.
		state.getPropagator().propagate();
	}

	private Component pin(String label) {
		// The first component with the label wins; an unknown label throws
		// IllegalArgumentException.
		for (Component c : state.getCircuit().getNonWires()) {
			if (label.equals(c.getAttributeSet().getValue(StdAttr.LABEL))) {
				return c;
			}
		}
		throw new IllegalArgumentException(label);
	}

	void set(String label, int bit) {
		InstanceState pinState = state.getInstanceState(pin(label));
		// Any bit other than 1 drives FALSE.
		Pin.FACTORY.setValue(pinState, bit == 1 ? Value.TRUE : Value.FALSE);
		// Without this, the following propagate would not carry the new pin value.
		pinState.fireInvalidated();
		state.getPropagator().propagate();
	}

	/**
	 * Sets a pin on a thread of its own, for a propagation that waits on a dialog.
	 */
	Thread setLater(final String label, final int bit) {
		// The caller joins it after answering whatever dialog the propagation opens.
		Thread t = new Thread() {
			public void run() {
				set(label, bit);
			}
		};
		t.start();
		return t;
	}

	Value get(String label) {
		// Reads the value at the pin's location, the value on its net.
		return state.getValue(pin(label).getLocation());
	}

	void tick() {
		// Advances the clocks, then settles what they changed.
		state.getPropagator().tick();
		state.getPropagator().propagate();
	}

	/**
	 * Waits up to ten seconds for a showing component of the type that passes the test.
	 */
	static <T> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Windows no longer showing are skipped, so a closed dialog is not found again.
				T found = w.isShowing() ? search(w, type, test) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static <T> T search(java.awt.Component c, Class<T> type, Predicate<T> test) {
		// Depth first, so the first match in component order is returned.
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (java.awt.Component child : ((Container) c).getComponents()) {
				T found = search(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Answers the option pane that shows the message as a user pressing OK would.
	 */
	static void answer(final String message, final String input) throws Exception {
		// The message must equal the pane's text exactly.
		final JOptionPane pane = find(JOptionPane.class, p -> message.equals(p.getMessage()));
		SwingUtilities.invokeAndWait(() -> {
			// Set before the value, because setting the value closes the pane and the dialog then
			// returns the input.
			pane.setInputValue(input);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}
}
