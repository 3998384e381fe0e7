/*
 * Builds one JavaMail message over a session made from the SMTP host and port, then logs in and
 * sends it. setProperties must run before the other calls, because it creates both the session and
 * the message they fill in. Calling it again starts a new, empty message.
 */
package com.media.wlgjty.functional;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 用 SMTP（JavaMail）发邮件：setProperties → setMessage → setReceiver → sendEmail。
 */
public class EmailSender {
	private final Properties properties = new Properties();
	private Session session;
	private MimeMessage message;

	/** SMTP 服务器和端口，需要登录 */
	public void setProperties(String host, String port) {
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth", "true");
		// getInstance creates a new session from these properties on every call instead of sharing
		// the default session.
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
	}

	public void setMessage(String from, String subject, String text) throws MessagingException {
		message.setFrom(new InternetAddress(from));
		message.setSubject(subject, "UTF-8");
		message.setText(text, "UTF-8");
	}

	public void setReceiver(String[] receivers) throws MessagingException {
		Address[] to = new Address[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			to[i] = new InternetAddress(receivers[i]);
		}
		message.setRecipients(Message.RecipientType.TO, to);
	}

	/** 登录 host 发出邮件，失败时抛出 MessagingException */
	public void sendEmail(String host, String user, String password) throws MessagingException {
		// saveChanges updates the MIME headers before sending.
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(host, user, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Closing in finally releases the connection even when login or sending throws.
			transport.close();
		}
	}
}
