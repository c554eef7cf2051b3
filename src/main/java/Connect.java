/*
 * Opens a TCP connection on its own thread: the constructor starts the thread, run asks for host
 * and port in dialogs and retries until a socket opens, then passes it to a SendData, and
 * disconnect stops that sender and closes the socket.
 */
import java.io.IOException;
import java.net.Socket;

import javax.swing.JOptionPane;

class Connect extends Thread{
	private String ip;
	private int porta;
	private Socket s;
	public boolean connectedA = false, connectedB = false;
	private SendData envio;
	private boolean closed = true;

	public Connect(){
		start();
	}

	@Override
	public void run(){
		ip = JOptionPane.showInputDialog(null, "IP"); // Janela inicial
		String line = JOptionPane.showInputDialog(null, "Port"); // Janela inicial
		porta = Integer.parseInt(line);
		// Every failed attempt is swallowed and retried at once, so the thread ends only after a
		// connection succeeds.
		do{
			try{
				s = new Socket(ip, porta);
				envio = new SendData(s); // Necessário passar socket para enviar dados
				connectedA = true;
				connectedB = true;
				return;
			}catch(IOException e){}
		}while(true);
	}

	public void disconnect(){
		// Does nothing until run has connected; both flags are cleared afterwards, so a second
		// call also does nothing.
		if(connectedA && s != null){
			try{
				if(connectedB){
					envio.interrupt();
					envio.disconnect();
				}
				if(connectedA)
					s.close();
				connectedA = false;
				connectedB = false;
			}catch(IOException e){
				JOptionPane.showMessageDialog(null, "Error on closing connection");
			}
		}

	}

}
