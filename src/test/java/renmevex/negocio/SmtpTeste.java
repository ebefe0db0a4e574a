/*
 * Starts one SMTP server before a test class runs and stops it after the class finishes. The
 * mailboxes are cleared before each test, so received counts start at zero.
 */
package renmevex.negocio;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * GreenMail's SMTP server on 127.0.0.1 for the Email tests; Email reaches it through the
 * mail.smtp.port system property.
 */
public abstract class SmtpTeste {
	protected static final String SERVIDOR = "127.0.0.1";
	protected static GreenMail greenMail;

	@BeforeClass
	public static void iniciarSmtp() {
		// Port 0 lets the server pick a free port, which is read back once it has started.
		greenMail = new GreenMail(new ServerSetup(0, SERVIDOR, ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
	}

	@AfterClass
	public static void pararSmtp() {
		greenMail.stop();
	}

	@Before
	public void limparCaixas() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}
}
