/*
 * Sends mail through each Email.sendMail overload and through the setter-based instance to the
 * local SMTP server. It then reads the received MimeMessage back to check subject, sender, To and
 * Cc headers, HTML body and attachments. GreenMail stores one copy per recipient, so each test
 * waits for as many messages as To plus Cc addresses and inspects the first.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jakarta.mail.Message.RecipientType;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

public class EmailTest extends SmtpTeste {
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Waits up to five seconds for the given count, then asserts the exact count, so an extra
	 * delivery also fails.
	 */
	private MimeMessage[] recebidas(int quantidade) {
		assertTrue(greenMail.waitForIncomingEmail(5000, quantidade));
		MimeMessage[] mensagens = greenMail.getReceivedMessages();
		assertEquals(quantidade, mensagens.length);
		return mensagens;
	}

	private String anexo(String nome, String conteudo) throws Exception {
		File arquivo = pasta.newFile(nome);
		FileWriter out = new FileWriter(arquivo);
		out.write(conteudo);
		out.close();
		return arquivo.getPath();
	}

	@Test
	public void variosDestinatariosComCopia() throws Exception {
		// Two To addresses with stray spaces plus one Cc address give three deliveries. The To
		// header comes out trimmed and joined with a comma and space.
		Email.sendMail(SERVIDOR, "Pedido aprovado", " ana@empresa.example , bia@empresa.example", "caio@empresa.example",
				"vendas@empresa.example", "<b>Aprovado</b>", null);
		MimeMessage mensagem = recebidas(3)[0];
		assertEquals("Pedido aprovado", mensagem.getSubject());
		assertEquals("vendas@empresa.example", mensagem.getFrom()[0].toString());
		assertEquals("ana@empresa.example, bia@empresa.example", mensagem.getHeader("To", ","));
		assertEquals("caio@empresa.example", mensagem.getHeader("Cc", ","));
		// The HTML string comes back unchanged as the first body part of a multipart message.
		assertEquals("<b>Aprovado</b>", ((Multipart) mensagem.getContent()).getBodyPart(0).getContent());
	}

	@Test
	public void anexosPorCaminhoLocal() throws Exception {
		ArrayList<String> anexos = new ArrayList<String>(Arrays.asList(anexo("nota.txt", "nota 1"), anexo("pesagem.csv", "10;20")));
		// An empty Cc string adds no Cc header. Each attachment path becomes its own part after
		// the HTML part, named by its file name, so two files give three parts.
		Email.sendMail(SERVIDOR, "Notas", "ana@empresa.example", "", "vendas@empresa.example", "<p>Segue</p>", anexos);
		MimeMessage mensagem = recebidas(1)[0];
		assertNull(mensagem.getHeader("Cc"));
		Multipart partes = (Multipart) mensagem.getContent();
		assertEquals(3, partes.getCount());
		assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
		assertEquals("nota.txt", partes.getBodyPart(1).getFileName());
		assertEquals("nota 1", partes.getBodyPart(1).getContent());
		assertEquals("pesagem.csv", partes.getBodyPart(2).getFileName());
	}

	@Test
	public void clobComRemetenteAntesDoDestinatario() throws Exception {
		// In this overload the sender comes before the recipient and the body is a Clob. Its text
		// becomes the first part with a line break added at the end.
		Email.sendMail(SERVIDOR, "vendas@empresa.example", "ana@empresa.example", "Relatório", new SerialClob("linha 1\r\nlinha 2".toCharArray()));
		MimeMessage mensagem = recebidas(1)[0];
		assertEquals("Relatório", mensagem.getSubject());
		String assunto = mensagem.getHeader("Subject")[0];
		// The raw Subject header is MIME-encoded. The charset named after the leading =? and
		// before the next question mark must be able to encode the accented subject.
		assertTrue(assunto, Charset.forName(assunto.substring(2, assunto.indexOf('?', 2))).newEncoder().canEncode("Relatório"));
		assertEquals("vendas@empresa.example", mensagem.getFrom()[0].toString());
		assertEquals("ana@empresa.example", mensagem.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("linha 1\r\nlinha 2\r\n", ((Multipart) mensagem.getContent()).getBodyPart(0).getContent());
	}

	@Test
	public void instanciaComSettersEAnexo() throws Exception {
		Email email = new Email();
		email.setMailServer(SERVIDOR);
		email.setFrom("ti@empresa.example");
		email.setTo("ana@empresa.example");
		email.setCc("bia@empresa.example");
		email.setSubject("Chamado 7");
		// The body is a full page from EmailFormat, and addAnexo takes a local path as the list
		// form does.
		email.setMessage(EmailFormat.format("Chamado 7", "Fechado", "Resolvido"));
		email.addAnexo(anexo("log.txt", "ok"));
		email.sendMail();
		// One To and one Cc address give two deliveries.
		MimeMessage mensagem = recebidas(2)[0];
		assertEquals("Chamado 7", mensagem.getSubject());
		assertEquals("bia@empresa.example", mensagem.getHeader("Cc", ","));
		Multipart partes = (Multipart) mensagem.getContent();
		assertTrue(((String) partes.getBodyPart(0).getContent()).contains("Resolvido"));
		assertEquals("log.txt", partes.getBodyPart(1).getFileName());
	}

	@Test
	public void formaCurta() throws Exception {
		// The short form has no Cc argument, and its fourth argument is the sender.
		Email.sendMail(SERVIDOR, "Aviso", "ana@empresa.example", "ti@empresa.example", "Sistema fora do ar");
		MimeMessage mensagem = recebidas(1)[0];
		assertEquals("ti@empresa.example", mensagem.getFrom()[0].toString());
		assertNull(mensagem.getHeader("Cc"));
	}
}
