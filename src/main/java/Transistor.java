/*
 * Adds a single-bit transistor component to Logisim with a gate, a power input and an output. Type
 * (P or N) and power location are option attributes. The power location and facing decide where
 * the power and output pins sit. propagate passes the power value to the output only when the gate
 * turns the transistor on, and otherwise drives unknown. Drawing is done once in an east-facing
 * frame and rotated to the current facing.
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

class Transistor extends InstanceFactory{
	public static Transistor FACTORY = new Transistor();
	/**
	 * The option strings are compared with equals in propagate and drawInstance, so their text
	 * must match exactly.
	 */
	final Attribute<?> type = Attributes.forOption("Type", new Object[] { "P-Type", "N-Type" });
	final Attribute<?> power = Attributes.forOption("Power Location", new Object[] { "Top/Left", "Bottom/Right"});
		
	public Transistor() {
		super("Transistor");
		// The defaults, east facing with power at Top/Left, match the constructor's ports: power
		// at (20,-20) and output at (20,20).
		setAttributes(new Attribute[] { StdAttr.FACING, type, power },
				      new Object[] { Direction.EAST, "P-Type", "Top/Left" });
		setFacingAttribute(StdAttr.FACING);
		setIconName("transistor.gif");
		setOffsetBounds(Bounds.create(0, -20, 40, 40));
		// Port 0 is the gate, port 1 the power and port 2 the output; propagate reads and writes
		// them by these indices.
		Port[] ports = { new Port(0, 0, Port.INPUT, 1), new Port(20,-20, Port.INPUT, 1),
						 new Port(20, 20, Port.OUTPUT, 1),};
		setPorts(ports);	
	}
	/**
	 * The attribute listener is what makes Logisim call instanceAttributeChanged; updatePorts then
	 * fits the pins to the new instance's attributes.
	 */
	protected void configureNewInstance(Instance instance) {
		instance.addAttributeListener();
		updatePorts(instance);	
	}
	
	@SuppressWarnings("unchecked")
	protected void instanceAttributeChanged(Instance instance, Attribute attr) {
		// A Type change moves no pins, so only facing and power location trigger new bounds and
		// ports.
		if (attr == StdAttr.FACING || attr == power) { 
			instance.recomputeBounds();
			updatePorts(instance);
		}

	}
	/**
	 * Starts from (20,20) for both pins and negates coordinates per case; e.g. EAST with
	 * Bottom/Right negates y2 only, giving power (20,20) and output (20,-20), and NORTH with
	 * Top/Left gives power (-20,-20) and output (20,-20).
	 */
	private void updatePorts(Instance instance) {
		int x1 = 20;  
		int y1 = 20;
		int x2 = 20;
		int y2 = 20;
		Direction facing = instance.getAttributeValue(StdAttr.FACING);
		String powerLoc = (String) instance.getAttributeValue(power);
		Port[] ports = new Port[3];
		
		if(powerLoc.equals("Top/Left")) {
			if(facing == Direction.NORTH) {
				x1 = -x1; y1 = -y1;
				y2 = -y2;
			} else if(facing == Direction.EAST) {
				y1 = -y1;
			} else if(facing == Direction.SOUTH) {
				x1 = -x1;
			} else if(facing == Direction.WEST) {
				x1 = -x1; x2 = -x2; y1 = -y1;
			}
		} else { // powerLoc == "Bottom/Right"
			if(facing == Direction.NORTH) {
				x2 = -x2; y1 = -y1;
				y2 = -y2;
			} else if(facing == Direction.EAST) {
				y2 = -y2;
			} else if(facing == Direction.SOUTH) {
				x2 = -x2;
			} else if(facing == Direction.WEST) {
				x1 = -x1; x2 = -x2; y2 = -y2;
			}
		}
		ports[0] = new Port(0, 0, Port.INPUT, 1);
		ports[1] = new Port(x1, y1, Port.INPUT, 1);
		ports[2] = new Port(x2, y2, Port.OUTPUT, 1);
		instance.setPorts(ports);
	}
	
	public Bounds getOffsetBounds(AttributeSet attrs) {
		Direction facing = attrs.getValue(StdAttr.FACING);
		// The 40 x 40 box, extending 20 above and below the gate at the origin, is rotated about
		// the origin from east to the current facing.
		return Bounds.create(0, -20, 40, 40).rotate(Direction.EAST, facing, 0, 0);
	}
	
	/**
	 * Output is delayed one step; any undefined gate or power drives unknown.
	 */
	public void propagate(InstanceState state) {
		BitWidth one = BitWidth.ONE;
		Value gate = state.getPort(0);
		Value power = state.getPort(1);
		int out = -1;
		Value finalvalue = Value.createKnown(one, 0);
		if((gate.isFullyDefined()) && (power.isFullyDefined())) {
		String trantype = (String) state.getAttributeValue(type);
		if(trantype.equals("P-Type")) {
			// P-type conducts when the gate is 0 and N-type when it is not; e.g. a P-type with
			// gate 0 and power 1 outputs 1, while gate 1 gives -1 and thus unknown.
			out = gate.toIntValue() == 0 ? power.toIntValue() : -1;
		}
		else if(trantype.equals("N-Type")) {
			out = gate.toIntValue() == 0 ? -1 : power.toIntValue();	
		}
		finalvalue = out == -1 ? Value.createUnknown(one) : Value.createKnown(one, out);
		state.setPort(2, finalvalue, 1);
		}
		else {
			state.setPort(2, Value.createUnknown(one),1);
		}
	} 
	
	public void drawInstance(InstancePainter painter) {
		Graphics2D g = (Graphics2D) painter.getGraphics();
		Direction facing = painter.getAttributeValue(StdAttr.FACING);
		// Reduced into 0..359, e.g. NORTH gives 0 - 90 = -90, which becomes 270.
		int degrees = Direction.EAST.toDegrees() - facing.toDegrees();
		degrees %= 360;
		if (degrees<0) degrees += 360;
		Bounds bds = painter.getBounds();
		// The rotation is about the box centre and is followed by a translate, so everything below
		// is drawn in local 0..40 coordinates.
		g.rotate(Math.toRadians(degrees), bds.getX() + 20, bds.getY() + 20);
		g.translate(bds.getX(), bds.getY());
		
		g.drawLine(20, 0, 20, 10);
		g.drawLine(20, 10, 12, 10);
		g.drawLine(12, 10, 12, 30);
		g.drawLine(12, 30, 20, 30);
		g.drawLine(20, 30, 20, 40);
		
		if(painter.getAttributeValue(type).equals("P-Type")) {
			g.drawLine(0, 20, 6, 20);
			g.drawOval(6, 18, 4, 4);
			g.drawLine(10, 10, 10, 30);
			
			if(painter.getAttributeValue(power).equals("Top/Left")) {
				if(facing == Direction.NORTH || facing == Direction.EAST) {
					g.drawLine(15, 13, 12, 10);
					g.drawLine(15, 7, 12, 10);
				} else {
					g.drawLine(15, 27, 12, 30);
					g.drawLine(15, 33, 12, 30);
				}
			} else {
				if(facing == Direction.NORTH || facing == Direction.EAST) {
					g.drawLine(15, 27, 12, 30);
					g.drawLine(15, 33, 12, 30);
				} else {
					g.drawLine(15, 7, 12, 10);
					g.drawLine(15, 13, 12, 10);
				}
			}
		} else if(painter.getAttributeValue(type).equals("N-Type")) {
			g.drawLine(0, 20, 10, 20);
			g.drawLine(10, 10, 10, 30);
			
			if(painter.getAttributeValue(power).equals("Top/Left")) {
				if(facing == Direction.NORTH || facing == Direction.EAST) {
					g.drawLine(17, 7, 20, 10);
					g.drawLine(17, 13, 20, 10);
				} else {
					g.drawLine(17, 27, 20, 30);
					g.drawLine(17, 33, 20, 30);
				}
			} else {
				if(facing == Direction.NORTH || facing == Direction.EAST) {
					g.drawLine(17, 27, 20, 30);
					g.drawLine(17, 33, 20, 30);
				} else if(facing == Direction.SOUTH || facing == Direction.WEST) {
					g.drawLine(17, 13, 20, 10);
					g.drawLine(17, 7, 20, 10);
				}
			}
		}
		// Undoing the translate and then the rotation in reverse order restores the Graphics
		// before drawPorts uses it.
		g.translate(-bds.getX(), -bds.getY());
		g.rotate(-Math.toRadians(degrees), bds.getX() + 20, bds.getY() + 20);
	}
	
	public void paintInstance(InstancePainter painter) {
		drawInstance(painter);
		painter.drawPorts();
	}
	
	public void paintGhost(InstancePainter painter) {
		// The gray colour is set before drawing so the placement preview draws in gray.
		painter.getGraphics().setColor(Color.GRAY);
		drawInstance(painter);
	}
}
