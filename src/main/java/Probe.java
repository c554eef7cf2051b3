/*
 * Shows a Swing window that plots a chosen number of signals, up to eight, below a clock row, and
 * animates them from a background thread. The constructor asks for the signal count and lays out
 * the buttons, while the drawing panel and row labels are built only when Start is first pressed.
 * A first Start starts this thread, whose loop redraws from Draw.states every 25 ms. Stop sets
 * needStop so the loop parks in wait(), and a later Start clears the flag and calls notifyAll to
 * resume it. Button enabling follows the same Start, Stop, Save sequence.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

class Probe extends Thread {

    /**
     * Field initializers run before the constructor body, so the dialog appears during
     * construction; non-numeric text, or null from Cancel, makes parseInt throw
     * NumberFormatException and construction fails, while the 0 to 8 range is only checked on
     * Start.
     */
    private int maxLines = Integer.parseInt(JOptionPane.showInputDialog("How many signals?"));
    public JFrame frame;
    public DrawPanel drawPanel;
    private JButton startButton, stopButton, saveButton, dummyButton;
    /**
     * Ten slots: inputLabels uses index 0 for Clock plus 1..maxLines, and timeLabels uses indices
     * 0..8 for the nine scale marks.
     */
    private JLabel[] inputLabels, timeLabels;
    private JLabel Description;

    // Variaveis para threads
    public volatile boolean needStop = false;
    private TextFieldHandler handler;

    public Probe() {
        super();
        frame = new JFrame("Waveforms", null);
        inputLabels = new JLabel[10];
        timeLabels = new JLabel[10];
        Description = new JLabel();
        startButton = new JButton();
        stopButton = new JButton();
        saveButton = new JButton();
        dummyButton = new JButton();
        handler = new TextFieldHandler();

        addButtons();
        // Height grows 50 px per signal, e.g. 4 signals give 700 x 400.
        frame.setSize(700, 200 + maxLines * 50);
        frame.setResizable(false);
        frame.setVisible(true);
    }

    /**
     * The panel starts at y 50 with height 60 + maxLines*50, so its bottom edge is at 110 +
     * maxLines*50, exactly where drawX places the time scale.
     */
    public void initAll() {
        Description.setText("Waveforms");
        drawPanel = new DrawPanel(maxLines);
        drawPanel.setLayout(null);
        drawPanel.setBounds(60, 50, 610, 60 + maxLines * 50);
        drawPanelLabels();

        frame.setLayout(null);
        frame.setSize(700, 200 + maxLines * 50);
        frame.getContentPane().add(drawPanel);

        drawPanel.setBackground(Color.white);
        frame.setVisible(true);

        // false because no time labels exist yet to remove.
        drawX(0, false);
    } // fecha InitAll

    private void addButtons() {
        startButton.setText("Start");
        startButton.setHorizontalAlignment(SwingConstants.LEFT);
        startButton.setBounds(60, 15, 60, 25);
        startButton.setEnabled(true);
        frame.add(startButton);

        stopButton.setText("Stop");
        stopButton.setBounds(130, 15, 60, 25);
        stopButton.setEnabled(false);
        frame.add(stopButton);

        saveButton.setText("Save");
        saveButton.setBounds(200, 15, 60, 25);
        saveButton.setEnabled(false);
        frame.add(saveButton);

        dummyButton.setText("");
        dummyButton.setBounds(265, 15, 60, 25);
        dummyButton.setEnabled(true);
        frame.add(dummyButton);

        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                startButtonActionPerformed(event);
            }
        });
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                stopButtonActionPerformed(event);
            }
        });
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveButtonActionPerformed(event);
            }
        });
        dummyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dummyButtonActionPerformed(event);
            }
        });

        // Only Start is usable at first; Stop unlocks once tracing runs, and Save once it stops.
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        saveButton.setEnabled(false);
        dummyButton.setEnabled(false);
    }

    public void init() {
        this.start();
    }

    /**
     * Places nine labels reading first, first+2, ... at x 55 + 75k; e.g. drawX(0, false) with 4
     * signals puts "0t" through "16t" from x 55 to 655 at y 310.
     */
    public void drawX(int first, boolean controle) {
        int posicaoY, posicaoX = 55;
        posicaoY = 60 + 50 + maxLines * 50;
        // When true, the previous nine labels are removed first so repeated calls replace the
        // scale instead of stacking on it.
        if (controle) {
            for (int x = 0; x <= 8; x++) {
                frame.remove(timeLabels[x]);
            }
        }
        for (int x = 0; x <= 8; x++) {
            timeLabels[x] = new JLabel();
            timeLabels[x].setText(first + "t");
            timeLabels[x].setBounds(posicaoX, posicaoY, 35, 14);
            frame.add(timeLabels[x]);
            posicaoX += 75;
            first += 2;
        }
    }//fecha drawX

    /**
     * The Clock row sits at 40 + maxLines*10 and each input row 50 px lower; e.g. 3 signals put
     * Clock at y 70, inputs at 120, 170 and 220, and the description at 270.
     */
    private void drawPanelLabels() {

        int x, posicao;
        posicao = 40 + maxLines * 10;

        inputLabels[0] = new JLabel();
        inputLabels[0].setText("Clock ");
        frame.add(inputLabels[0]);
        inputLabels[0].setBounds(10, posicao, 35, 14);

        posicao += 50;

        for (x = 1; x <= maxLines; x++) {
            inputLabels[x] = new JLabel();
            inputLabels[x].setText("Input " + x);
            frame.add(inputLabels[x]);
            inputLabels[x].setBounds(10, posicao, 35, 14);
            posicao += 50;
        }

        Description.setBounds(10, posicao, 200, 15);
        frame.add(Description);
    }

    //***************************MANIPULA matriz de eventos de Start****************
    private class TextFieldHandler implements ActionListener {

        /**
         * Follows the same first-start steps as the Start handler, but paints before starting the
         * thread through init().
         */
        @Override
        public void actionPerformed(ActionEvent event) {

            if (event.getSource() == startButton) { //Botao start

                if ((maxLines >= 0) && (maxLines <= 8)) {
                    initAll();
                    startButton.setEnabled(false);
                    stopButton.setEnabled(true);
                    saveButton.setEnabled(false);
                    drawPanel.paintComponentBackup(drawPanel.getGraphics());
                    init();
                } else {
                    JOptionPane.showMessageDialog(null, "ERROR: Invalid line number.");
                }
            }
        }
    }

    //***************************MANIPULA matriz de eventos de Pause e Stop****************
    private void startButtonActionPerformed(ActionEvent event) {
        // run never returns on its own, so once the thread has started it stays alive and later
        // clicks take the resume branch; a Thread can be started only once.
        if (this.isAlive() == false) { // Botao start

            // The bound of 8 keeps index maxLines inside the ten-slot label arrays.
            if ((maxLines >= 0) && (maxLines <= 8)) {
                initAll();
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
                saveButton.setEnabled(false);
                start();
                drawPanel.paintComponentBackup(drawPanel.getGraphics());
            } else {
                JOptionPane.showMessageDialog(null, "ERROR: Invalid line number.");
                // After a rejected count, e.g. 12, the next click passes the check with 0 and
                // builds a panel with only the Clock row.
                maxLines = 0;
                }
        } else {
            // Clearing the flag and notifying under the same monitor that run waits on wakes the
            // parked loop.
            synchronized (this) {
                needStop = false;
                notifyAll();
            }
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
            saveButton.setEnabled(false);
            drawPanel.paintComponentBackup(drawPanel.getGraphics());
            }
    } // fecha evento START

    /**
     * No notify is needed here: run reads the volatile flag after its current trace and sleep,
     * then waits.
     */
    private void stopButtonActionPerformed(ActionEvent event) {
        needStop = true;
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        saveButton.setEnabled(true);
    }

    private void saveButtonActionPerformed(ActionEvent event) {
        ScreenImage.saveImage(drawPanel);
        drawPanel.paintComponentBackup(drawPanel.getGraphics());
    }

    private void dummyButtonActionPerformed(ActionEvent event) {
    }

    /**
     * The loop has no exit; pausing happens only through needStop inside the synchronized block.
     */
    public void run() {
        frame.setSize(700, 200 + maxLines * 50);
        frame.getContentPane().add(drawPanel);
        frame.setVisible(true);

        while (true) {
            try {
                // Exceptions from tracing or sleeping are swallowed, so one failed frame does not
                // end the animation.
                drawPanel.trace(Draw.states);
                Thread.sleep(25);
            } catch (Exception e) {
            }
            synchronized (this) {
                // The loop re-checks the flag after every wake-up, so a notify that arrives while
                // Stop is still in effect keeps the thread parked.
                while (needStop) {

                    try {
                        wait();
                    } catch (Exception e) {
                    }
                }
                 notifyAll();
            }
        }
    }

}
