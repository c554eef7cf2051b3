/*
 * Logisim component with one one-bit output at its origin that always drives 1, drawn as a lead
 * with a triangle. Its facing (default south) rotates both bounds and drawing, and an attribute
 * listener recomputes the bounds when facing changes.
 */
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;

class Power extends InstanceFactory {
	static Power FACTORY = new Power();

	Power() {
		super("Power");
		setAttributes(new Attribute[] { StdAttr.FACING }, new Object[] { Direction.SOUTH });
		setFacingAttribute(StdAttr.FACING);
		setIconName("power.gif");
		setOffsetBounds(Bounds.create(-20, -10, 20, 20));
		setPorts(new Port[] { new Port(0, 0, Port.OUTPUT, 1) });
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		instance.addAttributeListener();
	}

	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute attr) {
		if (attr == StdAttr.FACING) {
			// Needed because getOffsetBounds depends on facing.
			instance.recomputeBounds();
		}
	}

	@Override
	public Bounds getOffsetBounds(AttributeSet attrs) {
		Direction facing = attrs.getValue(StdAttr.FACING);
		// The box describes an east-facing symbol and is rotated about the port at (0, 0).
		return Bounds.create(-20, -10, 20, 20).rotate(Direction.EAST, facing, 0, 0);
	}

	@Override
	public void propagate(InstanceState state) {
		state.setPort(0, Value.TRUE, 1);
	}


	public void drawInstance(InstancePainter painter) {
		Graphics2D g = (Graphics2D) painter.getGraphics();
		Direction from = painter.getAttributeValue(StdAttr.FACING);
		// Facing south (270) gives 0 - 270 = -270, normalized to 90, which turns the east-drawn
		// shape to point down.
		int degrees = Direction.EAST.toDegrees() - from.toDegrees();
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}

		Bounds bds = painter.getBounds();
		// Rotates about the bounds centre, then moves the origin to the top-left corner so the
		// shape uses local 0..20 coordinates.
		g.rotate(Math.toRadians(degrees), bds.getX() + bds.getWidth() / 2, bds.getY() + bds.getHeight() / 2);
		g.translate(bds.getX(), bds.getY());

		GraphicsUtil.switchToWidth(g, 3);
		// Thick lead from the right edge to x = 12, then a triangle with its vertical side at x =
		// 10 and its tip at (0, 10).
		g.drawLine(20, 10, 12, 10);
		GraphicsUtil.switchToWidth(g, 1);

		g.drawLine(10,  20,  10,  0);
		g.drawLine(10,   0,  0,  10);
		g.drawLine(10,  20,  0,  10);

		// Undoes translate and rotate in reverse order so later drawing is unaffected.
		g.translate(-bds.getX(), -bds.getY());
		g.rotate(-Math.toRadians(degrees), bds.getX() + bds.getWidth() / 2, bds.getY() + bds.getHeight() / 2);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		drawInstance(painter);
		painter.drawPorts();
	}

	public void paintGhost(InstancePainter painter) {
		// The ghost is the grey outline, drawn without ports.
		painter.getGraphics().setColor(Color.GRAY);
		drawInstance(painter);
	}

}
