/*
 * Sends HTML mail over SMTP through JavaMail, either through the static sendMail overloads or by
 * filling an instance with setters and calling the no-argument sendMail. The shorter overloads
 * pass on to the ten-argument one, filling in null for cc and attachments and false for
 * authentication; the Clob variant first reads its text into a string. The ten-argument method
 * sets host and auth properties, builds the message with comma-separated TO and CC lists, an HTML
 * body part and one part per attachment, then sends it.
 */
package renmevex.negocio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Email {
	private String mailServer;
	private String subject;
	private String to;
	private String cc;
	private String from;
	private String message;
	private boolean auth;
	private String user;
	private String password;

	/**
	 * Reads the Clob line by line and appends "\n" after each line, so a final line without a
	 * newline gains one; the reader is closed in finally even if a read fails. Argument order
	 * differs from the overload it calls: assunto becomes the subject and remetente the from
	 * address.
	 */
	public static void sendMail(String mailServer, String remetente,
			String destinatario, String assunto, Clob mensagem)
			throws AddressException, MessagingException, SQLException,
			IOException {
		StringBuffer msgStr = new StringBuffer();

		BufferedReader reader = new BufferedReader(mensagem
				.getCharacterStream());
		try {
			for (String linha = reader.readLine(); linha != null; linha = reader
					.readLine()) {
				msgStr.append(linha + "\n");
			}
		} finally {
			reader.close();
		}

		sendMail(mailServer, assunto, destinatario, null, remetente, msgStr
				.toString(), null);
	}

	/**
	 * Overload without cc or attachments.
	 */
	public static void sendMail(String mailServer, String subject, String to,
			String from, String mensagem) throws AddressException,
			MalformedURLException, MessagingException {
		sendMail(mailServer, subject, to, null, from, mensagem, null);
	}

	public static void sendMail(String mailServer, String subject, String to,
			String cc, String from, String mensagem, ArrayList fileNames)
			throws AddressException, MessagingException, MalformedURLException {

		sendMail(mailServer, false, null, null, subject, to, cc, from, mensagem, fileNames);
	}

	/**
	 * user and password are final so the anonymous Authenticator can capture them; they are only
	 * used when auth is true.
	 */
	public static void sendMail(String mailServer, boolean auth, final String user, final String password, String subject, String to,
			String cc, String from, String mensagem, ArrayList fileNames)
			throws AddressException, MessagingException, MalformedURLException {
		// props is the JVM-wide System properties object, so the host and auth values written here
		// stay set after the call and are visible to the rest of the process.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", mailServer);
		// Appending an empty string turns the flag into "true" or "false".
		props.put("mail.smtp.auth", auth+"");

		Authenticator authenticator = null;

		if (auth) {
			 authenticator = new Authenticator() {
		        public PasswordAuthentication getPasswordAuthentication() {
		            return new PasswordAuthentication(user, password);
		        }
		    };
		}
		// A new session on every call, so each send uses its own host, auth setting and credentials.
		Session session = Session.getInstance(props, authenticator);

		MimeMessage message = new MimeMessage(session);

		message.setSubject(subject, "UTF-8");

		message.setFrom(new InternetAddress(from));

		// Entries such as "a , b" are split on commas and trimmed to "a" and "b"; an invalid entry
		// throws AddressException before anything is sent, and a null to fails on split.
		String[] auxDestinatarios = to.split(",");
		InternetAddress[] destinatarios = new InternetAddress[auxDestinatarios.length];

		for (int i = 0; i < auxDestinatarios.length; i++) {
			destinatarios[i] = new InternetAddress(auxDestinatarios[i].trim());
		}

		message.setRecipients(Message.RecipientType.TO, destinatarios);

		// CC is optional: null or an empty string leaves the message without CC recipients.
		if ((cc != null) && (!cc.equals(""))) {
			auxDestinatarios = cc.split(",");
			InternetAddress[] ccs = new InternetAddress[auxDestinatarios.length];

			for (int i = 0; i < auxDestinatarios.length; i++) {
				ccs[i] = new InternetAddress(auxDestinatarios[i].trim());
			}

			message.setRecipients(Message.RecipientType.CC, ccs);
		}

		BodyPart messageBodyPart = new MimeBodyPart();

		messageBodyPart.setContent(mensagem, "text/html");

		Multipart multipart = new MimeMultipart();

		multipart.addBodyPart(messageBodyPart);

		if (fileNames != null) {
			Iterator i = fileNames.iterator();

			while (i.hasNext()) {
				messageBodyPart = new MimeBodyPart();

				String fileName = (String) i.next();

				// caminhos sem protocolo são tratados como arquivos locais
				if ((!fileName.startsWith("http://"))&&(!fileName.startsWith("https://"))&&(!fileName.startsWith("file:///"))&&(!fileName.startsWith("ftp://")))
					fileName = "file:///" + fileName;
				File file = new File(fileName);
				URL url = new URL(fileName);

				messageBodyPart.setDataHandler(new DataHandler(url));
				messageBodyPart.setFileName(file.getName());
				multipart.addBodyPart(messageBodyPart);
			}
		}

		message.setContent(multipart);
		Transport.send(message);
	}

	/**
	 * Attachment paths or URLs as strings, passed to the static sendMail as fileNames; getAnexos
	 * returns this same list, not a copy.
	 */
	private ArrayList anexos = new ArrayList();

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Each call adds one entry, so adding the same path twice attaches the file twice.
	 */
	public void addAnexo(String file) {
		anexos.add(file);
	}

	/**
	 * Sends with the current field values; to must be set beforehand, and cc, user and password
	 * may stay null when not needed.
	 */
	public void sendMail() throws AddressException, MalformedURLException,
			MessagingException {
		sendMail(mailServer, auth, user, password, subject, to, cc, from, message, anexos);
	}

	public ArrayList getAnexos() {
		return anexos;
	}

	public void setAnexos(ArrayList anexos) {
		this.anexos = anexos;
	}

	public String getCc() {
		return cc;
	}

	public String getFrom() {
		return from;
	}

	public String getMailServer() {
		return mailServer;
	}

	public String getMessage() {
		return message;
	}

	public String getSubject() {
		return subject;
	}

	public String getTo() {
		return to;
	}
}
