/*
 * Checks the transistor components of the transistors circuit through Simulation: an inverter, an
 * unknown gate and two transmission gates.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.data.Value;

import org.junit.Test;

public class TransistorTest {

	@Test
	public void cmosInverterInverts() throws Exception {
		Simulation sim = new Simulation("transistors");
		sim.set("in", 0);
		assertEquals(Value.TRUE, sim.get("out"));
		sim.set("in", 1);
		assertEquals(Value.FALSE, sim.get("out"));
	}

	@Test
	public void unknownGateDrivesUnknown() throws Exception {
		// Nothing is set before reading float, which must be unknown.
		assertEquals(Value.UNKNOWN, new Simulation("transistors").get("float"));
	}

	/**
	 * Top/Left passes its input for gate 0 low and gate 1 high, Bottom/Right for the opposite;
	 * every other defined pair drives 0.
	 */
	@Test
	public void transmissionGatePassesOnlyForItsPowerLocation() throws Exception {
		Simulation sim = new Simulation("transistors");
		for (int in = 0; in <= 1; in++) {
			for (int g0 = 0; g0 <= 1; g0++) {
				for (int g1 = 0; g1 <= 1; g1++) {
					for (String gate : new String[] { "t", "b" }) {
						// Both gates get the same three inputs, so each combination checks them
						// side by side.
						sim.set(gate + "in", in);
						sim.set(gate + "g0", g0);
						sim.set(gate + "g1", g1);
					}
					String pair = "in " + in + ", gates " + g0 + g1;
					// For example in 1 with gates 01 gives tout 1 and bout 0, and gates 10 the
					// reverse.
					assertEquals(pair, g0 == 0 && g1 == 1 && in == 1 ? Value.TRUE : Value.FALSE, sim.get("tout"));
					assertEquals(pair, g0 == 1 && g1 == 0 && in == 1 ? Value.TRUE : Value.FALSE, sim.get("bout"));
				}
			}
		}
	}
}
