/*
 * Defines a Logisim component that samples a clock, eight one-bit inputs and an enable pin, and
 * opens or closes a Probe window from them. Comp.propagate writes each sample into the static
 * states array. An enable reading true while inicio is set creates the single static analyzer, and
 * an enable not true stops and disposes it. Because analyzer, states and inicio are static, every
 * placed component shares them. The factory side supplies the name, fixed bounds, ghost outline
 * and icon.
 */
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.AbstractComponentFactory;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.ComponentDrawContext;
import com.cburch.logisim.comp.ComponentFactory;
import com.cburch.logisim.comp.ComponentState;
import com.cburch.logisim.comp.ComponentUserEvent;
import com.cburch.logisim.comp.ManagedComponent;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.AttributeSets;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.tools.Caret;
import com.cburch.logisim.tools.CaretListener;
import com.cburch.logisim.tools.Pokable;
import com.cburch.logisim.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class Draw extends AbstractComponentFactory{

	/**
	 * Cloneable is implemented, so super.clone returns a shallow copy and the catch is not
	 * reached.
	 */
	private static class StateData implements ComponentState, Cloneable {
		public Object clone(){
			try{
				return super.clone();
			}catch(CloneNotSupportedException e){
				e.printStackTrace();
				return null;
			}
		}
		Location propLocation = null;
	}

	/**
	 * Caret returned when the component is poked; it ignores text and keys and only follows mouse
	 * press and release against the component's bounds.
	 */
	private static class PokeCaret implements Caret{

		Comp comp;
		CircuitState state;
		/**
		 * True while the current press began inside the bounds; getPokeCaret seeds it from the
		 * poking event.
		 */
		boolean isPressed = true;

		public void addCaretListener(CaretListener caretlistener){}
		public void removeCaretListener(CaretListener caretlistener){}

		public String getText(){
			return "";
		}

		public Bounds getBounds(Graphics g){
			return comp.getBounds();
		}

		public void draw(Graphics g){}
		public void commitText(String s){}
		public void cancelEditing(){}
		public void stopEditing(){}

		public void mousePressed(MouseEvent e){
			isPressed = isInside(e.getX(), e.getY());
		}

		public void mouseDragged(MouseEvent mouseevent){}

		/**
		 * Only a press and a release that are both inside the bounds look up the stored StateData;
		 * if none exists the method returns before isPressed is cleared, otherwise it falls
		 * through and clears it.
		 */
		public void mouseReleased(MouseEvent e){
			if(isPressed && isInside(e.getX(), e.getY())){
				StateData myState = (StateData)state.getData(comp);
				if(myState == null){
					return;
				}
			}
			isPressed = false;
		}

		public void keyPressed(KeyEvent keyevent){}
		public void keyReleased(KeyEvent keyevent){}
		public void keyTyped(KeyEvent keyevent){}

		private boolean isInside(int x,int y){
			return comp.getBounds().contains(x, y);
		}

		PokeCaret(Comp comp,CircuitState state){
			this.comp = comp;
			this.state = state;
		}
	}

	private class Comp extends ManagedComponent implements Pokable{
		public ComponentFactory getFactory(){
			return instance;
		}

		/**
		 * Index 0 takes the clock (end 8) and indices 1 to 8 take inputs A to H (ends 0 to 7); any
		 * value other than Value.TRUE, including unknown or error, is stored as false.
		 */
		public void propagate(CircuitState state){
			states[0] = state.getValue(getEndLocation(CK)) == Value.TRUE;
			for(int x = 0; x < 8; x++){
				states[x + 1] = state.getValue(getEndLocation(x)) == Value.TRUE;
			}

			// inicio is true while no analyzer runs, so with enable held high only the first
			// propagation creates a Probe.
			if(state.getValue(getEndLocation(En)) == Value.TRUE){
				if(inicio){
					analyzer = new Probe();
					inicio = false;
				}
			}else{
				// Enable not true after a Probe was started: ask it to stop, interrupt it if it is
				// still alive and dispose its frame; a RuntimeException is shown in a dialog and
				// inicio is reset anyway.
				if(!inicio){
					try{
						analyzer.needStop = true;

						if(analyzer.isAlive()){
							analyzer.interrupt();
						}
						analyzer.frame.dispose();
					}catch(RuntimeException e){
						JOptionPane.showMessageDialog(null, "Error closing window");
					}
				}
				inicio = true;
			}
		}

		public int Convert(boolean value){
			return value ? 1 : 0;
		}

		public void draw(ComponentDrawContext context){
			Graphics g = context.getGraphics();

			Bounds bds = getBounds();
			context.drawRectangle(null, bds.getX(), bds.getY(), bds.getWidth(), bds.getHeight(), "");
			context.drawClock(this, CK, Direction.EAST);
			// Pin labels 1 to 8 match the row numbers the waveform panel prints for states indices
			// 1 to 8.
			context.drawPin(this, A, "1", Direction.EAST);
			context.drawPin(this, B, "2", Direction.EAST);
			context.drawPin(this, C, "3", Direction.EAST);
			context.drawPin(this, D, "4", Direction.EAST);
			context.drawPin(this, E, "5", Direction.EAST);
			context.drawPin(this, F, "6", Direction.EAST);
			context.drawPin(this, G, "7", Direction.EAST);
			context.drawPin(this, H, "8", Direction.EAST);
			context.drawPin(this, En, "En", Direction.SOUTH);

			// Spells PROBE vertically 20 px right of the left edge, one letter every 10 px from 65
			// to 105 below the top.
			GraphicsUtil.drawCenteredText(g, "P", bds.getX() + 20, bds.getY() + 65);
			GraphicsUtil.drawCenteredText(g, "R", bds.getX() + 20, bds.getY() + 75);
			GraphicsUtil.drawCenteredText(g, "O", bds.getX() + 20, bds.getY() + 85);
			GraphicsUtil.drawCenteredText(g, "B", bds.getX() + 20, bds.getY() + 95);
			GraphicsUtil.drawCenteredText(g, "E", bds.getX() + 20, bds.getY() + 105);
		}

		@Override
        public Object getFeature(Object key){
            if(key == Pokable.class)
				return this;
            return super.getFeature(key);
        }
		/**
		 * Returns a caret only for events inside the bounds and null otherwise.
		 */
		public Caret getPokeCaret(ComponentUserEvent event){
            if(getBounds().contains(event.getX(),event.getY())){
                PokeCaret ret = new PokeCaret(this, event.getCircuitState());
                ret.isPressed = ret.isInside(event.getX(),event.getY());
                return ret;
            }
            return null;
        }

		/**
		 * Inputs sit on the left edge (x = -30) every 20 px from y = 30 to 170, with the clock
		 * above them at y = 10; enable is at (-10, 190) on the bottom edge of OFFSET_BOUNDS, which
		 * spans x -30..5 and y -5..190. Every end is one bit wide.
		 */
		public Comp(Location loc, AttributeSet attrs){
			super(loc, attrs, 4);
			Location pt = getLocation();
			BitWidth w = BitWidth.ONE;
			setEnd(A, pt.translate(-30, 30), w, 1);
			setEnd(B, pt.translate(-30, 50), w, 1);
			setEnd(C, pt.translate(-30, 70), w, 1);
			setEnd(D, pt.translate(-30, 90), w, 1);
			setEnd(E, pt.translate(-30, 110), w, 1);
			setEnd(F, pt.translate(-30, 130), w, 1);
			setEnd(G, pt.translate(-30, 150), w, 1);
			setEnd(H, pt.translate(-30, 170), w, 1);
			setEnd(CK, pt.translate(-30, 10), w, 1);
			setEnd(En, pt.translate(-10, 190), w, 1);
		}
	}

	public Component createComponent(Location loc, AttributeSet attrs){
		return new Comp(loc, attrs);
	}

	/**
	 * Needs analyzer to exist, so enable must have been true at least once; DrawPanel.trace calls
	 * this on every sample.
	 */
	public static boolean getWindowFocus(){
		return analyzer.frame.isFocused();
	}

	public static String getCircuitName(){
		return circuitName;
	}

	protected Draw(){}

	@Override
	public String getName(){
		return "Probe";
	}

	@Override
	public String getDisplayName(){
		return "Probe";
	}

	@Override
	public AttributeSet createAttributeSet(){
		return AttributeSets.EMPTY;
	}

	@Override
	public Bounds getOffsetBounds(AttributeSet attrs){
		return OFFSET_BOUNDS;
	}

	@Override
	public void drawGhost(ComponentDrawContext context, Color color, int x, int y, AttributeSet attrs){
		Graphics g = context.getGraphics();
		g.setColor(color);
		Bounds bds = OFFSET_BOUNDS;
		// Outline only, with the offset bounds shifted to the cursor position x, y.
		context.drawRectangle(this, x + bds.getX(), y + bds.getY(), bds.getWidth(), bds.getHeight(), "");
	}

	@Override
	public void paintIcon(ComponentDrawContext context, int x, int y, AttributeSet attrs){
		Graphics g = context.getGraphics();
		g.drawRect(x + 2, y + 2, 10, 12);
		GraphicsUtil.drawCenteredText(g, "P", x + 8, y + 6);
	}

	public static final Draw instance = new Draw();
	private static final Bounds OFFSET_BOUNDS = Bounds.create(-30, -5, 35, 195);

	/**
	 * End indices used by setEnd, getEndLocation and the draw calls: the data pins take 0 to 7,
	 * the clock 8 and enable 9.
	 */
	private static final int CK = 8, A = 0, B = 1, C = 2, D = 3, E = 4, F = 5, G = 6, H = 7, En = 9;
	public static Probe analyzer;
	public static boolean[] states = new boolean[10];
	public static boolean inicio = true;

	public static String circuitName;
}
