/*
 * Checks that authenticated sending uses the user and password passed to each call. With matching
 * credentials the message arrives; with a wrong password the send fails and no second message is
 * delivered.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import javax.mail.AuthenticationFailedException;

import org.junit.Test;

public class EmailAuthTest extends SmtpTeste {

	@Test
	public void cadaEnvioUsaSeuUsuarioESenha() throws Exception {
		greenMail.setUser("vendas@empresa.example", "vendas", "segredo");
		Email.sendMail(SERVIDOR, true, "vendas", "segredo", "Fatura", "ana@empresa.example", null, "vendas@empresa.example", "<p>Fatura 3</p>", null);
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals("Fatura", greenMail.getReceivedMessages()[0].getSubject());
		try {
			Email.sendMail(SERVIDOR, true, "vendas", "errada", "Fatura", "ana@empresa.example", null, "vendas@empresa.example", "<p>Fatura 4</p>", null);
			fail("wrong password accepted");
		} catch (AuthenticationFailedException e) {
			assertEquals(1, greenMail.getReceivedMessages().length);
		}
	}
}
