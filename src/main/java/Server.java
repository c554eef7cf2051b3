/*
 * Listens on a TCP port and, on its own thread, accepts clients one after another. Each client
 * gets a TelnetConnection thread that reads four-character lines and writes them into
 * Output.states as booleans. The flags connectedA and connectedB record whether the listener is
 * open and whether a client is attached. disconnect closes the latest client and then the
 * listener.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

class Server extends Thread {

    /**
     * connectedA means the listening socket is open; connectedB means a client connection is
     * active, and it is set by several threads.
     */
    public boolean connectedA = false, connectedB = false;
    public ServerSocket server_listening_socket;
    private TelnetConnection connection;
    private Socket client_socket;

    public void fail(Exception e, String msg) {
        System.out.println(msg + "." + e);
    }

    public Server(int port) {
        try {
            // The second argument is the backlog, so at most 5 pending connections queue while
            // accept is not running.
            server_listening_socket = new ServerSocket(port, 5);
        } catch (IOException e) {
            fail(e, "Error at start");
            connectedA = false;
            return;
        }
        this.start();
        // Reached only when the socket was opened, so it means the server is listening.
        connectedA = true;
    }

    public void run() {
        while (true) {
            try {
                // Each accepted client replaces the fields, so disconnect reaches only the latest
                // connection; earlier ones keep running on their own threads.
                client_socket = server_listening_socket.accept();
                connection = new TelnetConnection(client_socket);
                connectedB = true;
            } catch (IOException e) {
                fail(e, "Error on listening sockets");
                connectedB = false;
                return;
            }

        }
    }

    public void disconnect() {

        // Both steps run only while the listener is marked open, so a second call does nothing.
        if (server_listening_socket != null && connectedA == true) {
            try {

                if (connectedB == true) {
                    connection.interrupt();
                    connection.disconnect();
                    client_socket.close();
                }
                if (connectedA == true) {
                    // Interrupting does not unblock accept; closing the socket on the next line
                    // makes accept throw, and run then returns through its catch.
                    this.interrupt();
                    server_listening_socket.close();
                }
                connectedA = false;
                connectedB = false;
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Error on closing connection");
            }
        }
    }

    class TelnetConnection extends Thread {

        public Socket server_client = null;
        protected BufferedReader from_client;
        protected PrintStream to_client;

        public TelnetConnection(Socket client_socket) {
            server_client = client_socket;

            try {
                from_client = new BufferedReader(new InputStreamReader(server_client.getInputStream()));
                to_client = new PrintStream(server_client.getOutputStream());
                connectedB = true;
            } catch (IOException e) {
                try {
                    JOptionPane.showMessageDialog(null, "Closing connection");
                    connectedB = false;
                    server_client.close();
                } catch (IOException e2) {
                    System.out.println("Unable to set up socket streamns." + e);
                }
                return;
            }
            this.start();
        }

        public void run() {
            String end;
            try {

                while (true) {
                    connectedB = true;
                    // readLine returns null at end of stream and a line shorter than four
                    // characters fails charAt; either ends the connection through the catch
                    // below, and the finally closes the socket.
                    end = from_client.readLine();
                    // Characters map through convert, e.g. the line "1010" sets states to true,
                    // false, true, false.
                    Output.states[0] = convert(end.charAt(0));
                    Output.states[1] = convert(end.charAt(1));
                    Output.states[2] = convert(end.charAt(2));
                    Output.states[3] = convert(end.charAt(3));
                }
            } catch (Exception e) {
            } finally {
                try {
                    server_client.close();
                    connectedB = false;
                } catch (IOException e) {
                    connectedB = false;
                    JOptionPane.showMessageDialog(null, "Connection closed, but there are errors");
                    }
            }
        }

        /**
         * Closing the socket makes a blocked readLine throw, which ends run through its catch and
         * finally.
         */
        public void disconnect() {
            try {
                server_client.close();
            } catch (IOException e) {
                System.out.println("Error on closing socket server");
            }
        }
    }

    /**
     * Only '1' is true; '0' and any other character, such as 'x', read as false.
     */
    public boolean convert(char c) {
        switch (c) {
            case '1':
                return true;
            default:
                return false;
        }
    }
}
