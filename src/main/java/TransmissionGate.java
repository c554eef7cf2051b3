/*
 * Defines a Logisim circuit component for a transmission gate with one data input, two control
 * inputs and one output, plus a facing option and a power-location option. configureNewInstance
 * registers an attribute listener and lays out the ports. Later changes to facing or power go
 * through instanceAttributeChanged, which recomputes the bounds and the ports. propagate reads
 * ports by fixed index, so updatePorts must keep the order input, first gate, second gate, output.
 * Drawing is done once in east-facing local coordinates and then rotated to the current facing.
 */
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.Attributes;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;

import java.awt.Color;
import java.awt.Graphics2D;

class TransmissionGate extends InstanceFactory {
	public static TransmissionGate FACTORY = new TransmissionGate();
	/**
	 * The option values are these two strings. updatePorts, propagate and drawInstance compare
	 * against them with equals, so renaming one means changing every comparison.
	 */
	final Attribute<?> power = Attributes.forOption("Power Location", new Object[] { "Top/Left", "Bottom/Right" });
	
	public TransmissionGate() {
		super("TransmissionGate");
		setAttributes(new Attribute[] { StdAttr.FACING, power },
				new Object[] { Direction.EAST, "Top/Left"});
		setFacingAttribute(StdAttr.FACING);
		setIconName("transmissiongate.gif");
		setOffsetBounds(Bounds.create(0,-20, 40, 40));
		// These are factory-level default ports; configureNewInstance replaces them on each
		// instance through updatePorts.
		Port[] ports = { new Port(0,0,Port.INPUT,1),
				new Port(20,-20,Port.INPUT,1),
				new Port(20,20,Port.INPUT,1),
				new Port(0,40,Port.OUTPUT,0) };
		setPorts(ports);
	}
	
	//Listens for attribute changes and places the ports for the current facing.
	protected void configureNewInstance(Instance instance) {
		instance.addAttributeListener();
		updatePorts(instance);
	}
	
	//Recomputes bounds and ports when the facing or power location changes.
	protected void instanceAttributeChanged(Instance instance, Attribute attr) {
		if (attr == StdAttr.FACING || attr == power) {
			instance.recomputeBounds();
			updatePorts(instance);
		}
	}
	
	/**
	 * Port offsets depend on the facing alone, since both power branches hold the same values.
	 * Each layout is the east layout rotated about the input at the origin. For example, EAST puts
	 * the gates at (20,-20) and (20,20) and the output at (40,0), while NORTH gives (-20,-20),
	 * (20,-20) and (0,-40).
	 */
	private void updatePorts(Instance instance) {
		int x0 = 0;
		int y0 = 0;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		int x3 = 0;
		int y3 = 0;
		Direction facing = instance.getAttributeValue(StdAttr.FACING);
		String powerLoc = (String) instance.getAttributeValue(power);
		Port[] ports = new Port[4];
		if (powerLoc.equals("Top/Left")) {
			if (facing == Direction.NORTH) {
				//The purpose of this is to update the ports with respect to the
				//rotation. Without doing so, the ports are in the wrong direction,
				//and force ugly wires.
				x0 = 0;
				y0 = 0;
				x1 = -20;
				y1 = -20;
				x2 = 20;
				y2 = -20;
				x3 = 0;
				y3 = -40;
			} else if (facing == Direction.EAST) {
				x0 = 0;
				y0 = 0;
				x1 = 20;
				y1 = -20;
				x2 = 20;
				y2 = 20;
				x3 = 40;
				y3 = 0;
			} else if (facing == Direction.SOUTH) {
				x0 = 0;
				y0 = 0;
				x1 = 20;
				y1 = 20;
				x2 = -20;
				y2 = 20;
				x3 = 0;
				y3 = 40;
			} else if (facing == Direction.WEST) {
				x0 = 0;
				y0 = 0;
				x1 = -20;
				y1 = 20;
				x2 = -20;
				y2 = -20;
				x3 = -40;
				y3 = 0;
			}
		} else {
			if (facing == Direction.NORTH) {
				x0 = 0;
				y0 = 0;
				x1 = -20;
				y1 = -20;
				x2 = 20;
				y2 = -20;
				x3 = 0;
				y3 = -40;
			} else if (facing == Direction.EAST) {
				x0 = 0;
				y0 = 0;
				x1 = 20;
				y1 = -20;
				x2 = 20;
				y2 = 20;
				x3 = 40;
				y3 = 0;
			} else if (facing == Direction.SOUTH) {
				x0 = 0;
				y0 = 0;
				x1 = 20;
				y1 = 20;
				x2 = -20;
				y2 = 20;
				x3 = 0;
				y3 = 40;
			} else if (facing == Direction.WEST) {
				x0 = 0;
				y0 = 0;
				x1 = -20;
				y1 = 20;
				x2 = -20;
				y2 = -20;
				x3 = -40;
				y3 = 0;
			}
		}
		// The array positions are the indices propagate reads: 0 is the input, 1 and 2 are the
		// gates, and 3 is the output.
		ports[0] = new Port(x0, y0, Port.INPUT, 1);
		ports[1] = new Port(x1, y1, Port.INPUT, 1);
		ports[2] = new Port(x2, y2, Port.INPUT, 1);
		ports[3] = new Port(x3, y3, Port.OUTPUT, 1);
		instance.setPorts(ports);
	}
	
	//Rotates the east-facing bounds to the current facing.
	public Bounds getOffsetBounds(AttributeSet attrs) {
		Direction facing = attrs.getValue(StdAttr.FACING);
		// Rotation is about the input at the origin so the bounds match updatePorts. For NORTH,
		// the box (0,-20,40,40) becomes (-20,-40,40,40), which reaches the output at (0,-40).
		return Bounds.create(0,-20,40,40).rotate(Direction.EAST, facing, 0,0);
	}
	
	//Passes the input through when the gates are set for the power location;
	//any undefined input produces an unknown output.
	public void propagate(InstanceState state) {
		BitWidth one = BitWidth.ONE;
		int outsignal = -1;
		final int in = 0;
		final int g0 = 1;
		final int g1 = 2;
		final int out = 3;
		String powerLoc = (String) state.getAttributeValue(power);
		Value input = state.getPort(in);
		Value gate0 = state.getPort(g0);
		Value gate1 = state.getPort(g1);
		// The output is driven only when all three inputs are defined; a floating or error value
		// on any of them yields unknown.
		if (gate0.isFullyDefined() && gate1.isFullyDefined() && input.isFullyDefined()) {
			outsignal = 0;
			if (powerLoc.equals("Top/Left")) {
				// Top/Left conducts when the first gate is 0 and the second is 1. For example,
				// gate0=0, gate1=1 and input=1 give 1. Any other gate pair drives 0 rather than
				// leaving the output floating.
				outsignal = gate0.toIntValue() == 0 && gate1.toIntValue() == 1 ? input.toIntValue() : 0;
			} else if (powerLoc.equals("Bottom/Right")) {
				outsignal = gate0.toIntValue() == 1 && gate1.toIntValue() == 0 ? input.toIntValue() : 0;
			}
			// Both arms give a known one-bit value equal to outsignal, which is 0 or 1 here.
			Value finalvalue = outsignal == 0 ? Value.createKnown(one, 0) : Value.createKnown(one, outsignal);
			// The output changes one propagation step after the inputs.
			state.setPort(out, finalvalue, 1);
		} else {
			//Everything that is not fully defined registers as unknown.
			state.setPort(out, Value.createUnknown(one), 1);
		}
	}
	
	//Draws the gate facing east, rotated to the current facing.
	public void drawInstance(InstancePainter painter) {
		Graphics2D g = (Graphics2D) painter.getGraphics();
		Direction from = painter.getAttributeValue(StdAttr.FACING);
		// For NORTH, 0 - 90 = -90, which wraps to 270. Rotating the graphics by that about the box
		// centre turns the east drawing to point up.
		int degrees = Direction.EAST.toDegrees() - from.toDegrees();
		degrees %= 360;
		if (degrees < 0)
				degrees += 360;
		Bounds bds = painter.getBounds();
	
		g.rotate(Math.toRadians(degrees), bds.getX() + 20, bds.getY() + 20);
		// After the translate, drawing uses a 40 by 40 local box with the input at (0,20) and the
		// output at (40,20).
		g.translate(bds.getX(), bds.getY());
		if (painter.getAttributeValue(power).equals("Top/Left")) {
			g.drawLine(10, 13, 30, 13);
			g.drawLine(30, 13, 30, 29);
			g.drawLine(30, 29, 10, 29);
			g.drawLine(10, 29, 10, 13);
			g.drawLine(0, 20, 10, 20);
			g.drawLine(30, 20, 40, 20);
			// The bubble marks the top gate input, which propagate requires to be 0 in this mode.
			g.drawOval(18,6,4,4);
			g.drawLine(10, 10, 30, 10);
			g.drawLine(20,6,20,0);
			g.drawLine(10, 32, 30, 32);
			g.drawLine(20,32,20,40);
			g.drawLine(7,16,10,13);
			g.drawLine(13,16,10,13);
			g.drawLine(27,23,30,20);
			g.drawLine(33,23,30,20);
		} else if (painter.getAttributeValue(power).equals("Bottom/Right")) {
			g.drawLine(10, 13, 30, 13);
			g.drawLine(30, 13, 30, 29);
			g.drawLine(30, 29, 10, 29);
			g.drawLine(10, 29, 10, 13);
			g.drawLine(0, 20, 10, 20);
			g.drawLine(30, 20, 40, 20);
			// Here the bubble sits on the bottom gate input, matching the second gate having to be
			// 0 for Bottom/Right.
			g.drawOval(18,32,4,4);
			g.drawLine(10, 32, 30, 32);
			g.drawLine(20, 36, 20, 40);
			g.drawLine(10, 10, 30, 10);
			g.drawLine(20,10,20,0);
			g.drawLine(7,26,10,29);
			g.drawLine(13,26,10,29);
			g.drawLine(27,17,30,20);
			g.drawLine(33,17,30,20);
		}
		// Undoing the translate and then the rotation, in reverse order, restores the transform
		// before drawPorts uses the same graphics.
		g.translate(-bds.getX(), -bds.getY());
	g.rotate(-Math.toRadians(degrees), bds.getX() + 20, bds.getY() + 20);
	}
	
	//We're drawing a transmission gate as above, so let's paint it.
	public void paintInstance(InstancePainter painter) {
		drawInstance(painter);
		painter.drawPorts();
	}
	
	//Just turns it gray when moving.
	public void paintGhost(InstancePainter painter) {
		// The colour set here carries into drawInstance, which draws with whatever colour the
		// graphics holds.
		painter.getGraphics().setColor(Color.GRAY);
		drawInstance(painter);
	}
}
