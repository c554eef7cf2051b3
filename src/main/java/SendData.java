/*
 * Streams four boolean signals to a connected peer, sending one line of 1/0 digits every 50 ms
 * from its own thread until it is interrupted.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

import javax.swing.JOptionPane;

class SendData extends Thread {
    private DataInputStream server_in;
    private PrintStream server_out;
    private DataInputStream input;

    /**
     * If the socket streams cannot be opened, the socket is closed and the thread is never
     * started.
     */
    public SendData(Socket s) {

        try {
            server_in = new DataInputStream(s.getInputStream());
            server_out = new PrintStream(s.getOutputStream());
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException e2) {
                System.err.println("Error on socket streams creation " + e);
            }
            return;
        }
        this.start();
    }

    public void run() {
        try {

            while (true) {
                sleep(50);
                // Each state becomes one digit, e.g. states {true, false, false, true} send the
                // line "1001".
                server_out.println(convert(Input.states[0]) + "" + convert(Input.states[1]) + "" + convert(Input.states[2]) + "" + convert(Input.states[3]));
                // PrintStream keeps write errors to itself; one means the peer has gone, unless
                // disconnect() is already stopping this thread.
                if (server_out.checkError() && !isInterrupted())
                    throw new IOException("Connection lost");
            }
        } catch (InterruptedException e) {
            // Stopped by disconnect(), which is no error.
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error on sending packets");
        }
    }

    public int convert(boolean state) {
        if (state == true) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The interrupt makes the next sleep throw InterruptedException, which ends run quietly.
     */
    public void disconnect() {
        try {
            this.interrupt();
        } catch (RuntimeException e) {
            System.out.println("Error on closing 1A ");
        }

    }
}
