/*
 * Draws a scrolling waveform for several one-bit signals, one pixel column per call to trace.
 * trace moves each signal's current value into its previous slot, stores it in the backup history
 * and paints only the newest column straight onto the panel, so earlier columns stay as drawn.
 * When the row is full it resets and calls Draw.analyzer.drawX for the next section, and after
 * focus returns the whole history is replayed from backup.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class DrawPanel extends JPanel{
	private int pixelX = 0, free = 0;
	/**
	 * backup keeps up to 602 past samples per signal; states keeps each signal's previous [0] and
	 * current [1] value.
	 */
	private boolean[][] backup, states;
	private int lines, indiceX, yheigth, posicaoX;
	private boolean focused, focus;

	public DrawPanel(int lines){
		backup = new boolean[lines][602];
		states = new boolean[lines][2];
		this.lines = lines;
		indiceX = 16;
		// Each signal gets a 50 px band; with 9 lines the frame is 59 + 450 = 509 px tall.
		yheigth = 59 + lines * 50;
		posicaoX = 0;
		focused = true;
		focus = true;

	}

	public void paintComponent(Graphics g){

		String label;
		// The background is cleared only for the first columns; clearing later would erase the
		// trace already drawn.
		if(pixelX <= 1)
			super.paintComponent(g);
		int positionY = 20;

		for (int thisLine = 0; thisLine < lines; thisLine++){
			if(thisLine == 0){
				g.setColor(Color.red);
				label = "CLK";
			}else{
				g.setColor(Color.black);
				label = "" + thisLine;
			}
			g.drawString(label, 5, 14 + 50 * thisLine);
		}

		for ( int thisLine = 0; thisLine < lines; thisLine++){
			g.setColor(Color.black);
			g.drawRect(0, 0, 609, yheigth);


			// High sits at positionY and low at positionY + 20; a change from the previous value
			// draws a 20 px edge, and an edge on the clock row also draws a dashed red marker
			// across every band.
			if (states[thisLine][1]){
				// RETA DE NIVEL ALTO
				if(!states[thisLine][0]){
					if(thisLine == 0){
						g.setColor(Color.red);
					}else{
						g.setColor(Color.black);
					}
					highLevel(g, pixelX, positionY);
					if(thisLine == 0){
						g.setColor(Color.red);
						for (int y = 0; y < yheigth; y += 10)
							g.drawLine(pixelX, y, pixelX, y + 5);
						g.setColor(Color.black);
					}
				}else{
					if(thisLine == 0){
						g.setColor(Color.red);
					}else{
						g.setColor(Color.black);
					}
					g.drawLine(pixelX, positionY, pixelX + 1, positionY);
				}
			}else{
				if (states[thisLine][0]){
					// RETA DE NIVEL BAIXO
					if(thisLine == 0){
						g.setColor(Color.red);
					}else{
						g.setColor(Color.black);
					}
					lowLevel(g, pixelX, positionY);
					if(thisLine == 0){
						g.setColor(Color.red);
						for (int y = 0; y < yheigth; y += 10)
							g.drawLine(pixelX, y, pixelX, y + 5);
						g.setColor(Color.black);
					}
				}else{
					// RETA DE NIVEL BAIXO
					if(thisLine == 0){
						g.setColor(Color.red);
					}else{
						g.setColor(Color.black);
					}
					g.drawLine(pixelX, positionY + 20, pixelX + 1, positionY + 20);
				}
			}
			positionY += 50;
		}
	}

	public void highLevel(Graphics g, int x, int y){
		g.drawLine(x,y,x,y + 20);
		g.drawLine(x,y,x + 1,y);
	}

	public void lowLevel(Graphics g, int x, int y){
		g.drawLine(x,y,x,y + 20);
		g.drawLine(x,y,x,y);
	}

	public void drawVLine(Graphics g){
		for (int x = 0; x < 652; x += 82)
			for (int y = 0; y < yheigth; y += 10)
				g.drawLine(x, y, x, y + 5);
	}

	/**
	 * Replays stored columns 1 to free - 1, drawing column x at pixel x - 1 from its value and the
	 * one before; labels and clock markers are not redrawn.
	 */
	public void paintComponentBackup(Graphics g){
		int position = 20;
		super.paintComponent(g);
		for (int x = 1; x < free; x++){
			for (int y = 0; y < lines; y++){
				if (backup[y][x]){
					if (!backup[y][x - 1]){
						highLevel(g, posicaoX, position);
					}else{
						g.drawLine(posicaoX, position, posicaoX + 1, position);
					}
				}else{
					if (backup[y][x - 1]){
						lowLevel(g, posicaoX, position);
					}else{
						g.drawLine(posicaoX, position + 20, posicaoX + 1, position + 20);
					}
				}
				position += 50;
			}
			position = 20;
			posicaoX++;
		}
		posicaoX = 0;
	}

	public void trace(boolean[] estado){
		// pixelX and free advance and reset together, so after these checks free is at most 599,
		// inside backup's 602 columns.
		if(pixelX > 599){
			Draw.analyzer.drawX(indiceX, true);
			reset();
			indiceX += 16;

		}
		if(free > 599){
			Draw.analyzer.drawX(indiceX, true);
			reset();
			indiceX += 16;
		}

		for (int x = 0; x < lines; x++){
			states[x][0] = states[x][1];
			backup[x][free] = estado[x];
			states[x][1] = estado[x];
		}
		free++;

		focus = Draw.getWindowFocus();
		Graphics g = getGraphics();
		// Focus regained since the last sample, so the stored history is redrawn rather than only
		// the newest column.
		if (!focused && focus)
			paintComponentBackup(g);
		else
			paintComponent(g);
		g.dispose();
		// Each sample advances one pixel column, so other repaints of the panel leave it in place.
		pixelX++;
		focused = Draw.getWindowFocus();
	}

	public void setFocused (boolean focused, boolean focus){
		this.focused = focused;
		this.focus = focus;
	}

	public void reset(){
		free = 0;
		pixelX = 0;
	}

}
