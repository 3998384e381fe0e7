package stubs.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the feedback mail server (smtp.126.com, which stubs/hosts points at 127.0.0.1): a
 * loopback SMTP listener that keeps each message it is given. It speaks only what a JavaMail SMTP
 * session needs: EHLO/HELO, MAIL, RCPT, DATA, RSET, NOOP, QUIT (no AUTH is offered).
 */
public class SmtpServer {
	/** one message as it arrived: envelope sender, recipients, the raw message text */
	public static class Mail {
		public String from;
		public final List<String> to = new ArrayList<String>();
		public String data;
	}

	private final ServerSocket socket;
	private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());

	public static SmtpServer start(int port) throws IOException {
		return new SmtpServer(port);
	}

	private SmtpServer(int port) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread("smtp stand-in") {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try (Socket s = socket.accept()) {
						session(s);
					} catch (IOException e) {
						// closed, or the client went away
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** the messages received so far */
	public List<Mail> messages() {
		return new ArrayList<Mail>(mails);
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void session(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = s.getOutputStream();
		reply(out, "220 smtp stand-in");
		Mail mail = new Mail();
		String line;
		while ((line = in.readLine()) != null) {
			String cmd = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
			if (cmd.equals("EHLO") || cmd.equals("HELO")) {
				reply(out, "250 smtp stand-in");
			} else if (cmd.equals("MAIL")) {
				mail = new Mail();
				mail.from = address(line);
				reply(out, "250 OK");
			} else if (cmd.equals("RCPT")) {
				mail.to.add(address(line));
				reply(out, "250 OK");
			} else if (cmd.equals("DATA")) {
				reply(out, "354 end with <CRLF>.<CRLF>");
				StringBuilder data = new StringBuilder();
				while ((line = in.readLine()) != null && !line.equals(".")) {
					data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
				}
				mail.data = data.toString();
				mails.add(mail);
				reply(out, "250 OK");
			} else if (cmd.equals("RSET") || cmd.equals("NOOP")) {
				reply(out, "250 OK");
			} else if (cmd.equals("QUIT")) {
				reply(out, "221 bye");
				return;
			} else {
				reply(out, "502 not implemented");
			}
		}
	}

	private static String address(String line) {
		int a = line.indexOf('<'), b = line.indexOf('>');
		return a >= 0 && b > a ? line.substring(a + 1, b) : line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(OutputStream out, String text) throws IOException {
		out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
