/*
 * Logisim component with one one-bit output at its origin that always drives 0, drawn as a ground
 * symbol. Its facing (default north) rotates both bounds and drawing, and an attribute listener
 * recomputes the bounds when facing changes.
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

class Ground extends InstanceFactory {
	static Ground FACTORY = new Ground();

	Ground() {
		super("Ground");
		setAttributes(new Attribute[] { StdAttr.FACING }, new Object[] { Direction.NORTH });
		setFacingAttribute(StdAttr.FACING);
		setIconName("ground.gif");
		setOffsetBounds(Bounds.create(-20, -10, 20, 20));
		setPorts(new Port[] { new Port(0, 0, Port.OUTPUT, 1) });
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		// The listener is what makes instanceAttributeChanged run, so the bounds follow facing
		// changes.
		instance.addAttributeListener();
	}

	@Override
	protected void instanceAttributeChanged(Instance instance, Attribute attr) {
		if (attr == StdAttr.FACING) {
			instance.recomputeBounds();
		}
	}

	@Override
	public Bounds getOffsetBounds(AttributeSet attrs) {
		Direction facing = attrs.getValue(StdAttr.FACING);
		// The box describes an east-facing symbol and is rotated about the port at (0, 0) to the
		// chosen facing.
		return Bounds.create(-20, -10, 20, 20).rotate(Direction.EAST, facing, 0, 0);
	}

	@Override
	public void propagate(InstanceState state) {
		state.setPort(0, Value.FALSE, 1);
	}


	public void drawInstance(InstancePainter painter) {
		Graphics2D g = (Graphics2D) painter.getGraphics();
		Direction from = painter.getAttributeValue(StdAttr.FACING);
		// Angle that turns the east-drawn shape to the facing, kept in 0..359: facing north (90)
		// gives -90, which becomes 270.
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
		// Thick lead from the right edge, then three bars of length 20, 14 and 6 stepping left.
		g.drawLine(20, 10, 15, 10);
		GraphicsUtil.switchToWidth(g, 1);
		g.drawLine(14,  0, 14, 20);
		g.drawLine(10,  3, 10, 17);
		g.drawLine( 6,  7,  6, 13);

		// Undoes translate and rotate in reverse order, so later drawing on the same Graphics is
		// unaffected.
		g.translate(-bds.getX(), -bds.getY());
		g.rotate(-Math.toRadians(degrees), bds.getX() + bds.getWidth() / 2, bds.getY() + bds.getHeight() / 2);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		drawInstance(painter);
		painter.drawPorts();
	}

	public void paintGhost(InstancePainter painter) {
		painter.getGraphics().setColor(Color.GRAY);
		drawInstance(painter);
	}

}
