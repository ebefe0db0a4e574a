package renmevex.negocio;

import static org.junit.Assert.*;

import javax.mail.AuthenticationFailedException;

import org.junit.Test;

public class EmailSenhaErradaTest extends SmtpTeste {

	@Test
	public void senhaErradaRecusada() throws Exception {
		greenMail.setUser("vendas@empresa.example", "vendas", "segredo");
		try {
			Email.sendMail(SERVIDOR, true, "vendas", "errada", "Fatura", "ana@empresa.example", null, "vendas@empresa.example", "<p>Fatura 3</p>", null);
			fail("wrong password accepted");
		} catch (AuthenticationFailedException e) {
			assertEquals(0, greenMail.getReceivedMessages().length);
		}
	}
}
