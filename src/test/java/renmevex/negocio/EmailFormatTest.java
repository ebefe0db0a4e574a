/*
 * Checks the HTML e-mail layout built by EmailFormat's static format methods, by an instance
 * filled through setters, and by MsgNotificacao. The checks are substring searches on the
 * generated page, so they pin the icon paths, the order of message and footer, and the absence of
 * unset values.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import org.junit.Test;

import renmevex.apresentacao.MsgNotificacao;

public class EmailFormatTest {

	@Test
	public void formatosEstaticos() {
		String html = EmailFormat.format("Pedido 12", "Aprovado", "<p>Seu pedido foi aprovado.</p>");
		assertTrue(html.startsWith("<!DOCTYPE HTML"));
		assertTrue(html.endsWith("</html>"));
		assertTrue(html.contains("Pedido 12"));
		assertTrue(html.contains(">Aprovado"));
		assertTrue(html.contains("<p>Seu pedido foi aprovado.</p>"));
		// Without a type argument, the icon is TIPO_ICON_DEFAULT under URL_DEFAULT_IMAGENS.
		assertTrue(html.contains("src='" + EmailFormat.URL_DEFAULT_IMAGENS + "/" + EmailFormat.TIPO_ICON_DEFAULT + "'"));

		html = EmailFormat.format("Pedido 12", "Recusado", "sem saldo", EmailFormat.TIPO_ICON_ERRO);
		assertTrue(html.contains("src='" + EmailFormat.URL_DEFAULT_IMAGENS + "/" + EmailFormat.TIPO_ICON_ERRO + "'"));
		// Giving an icon type replaces the default icon entirely, so the default name no longer
		// appears anywhere.
		assertFalse(html.contains(EmailFormat.TIPO_ICON_DEFAULT));
	}

	@Test
	public void instanciaComUrlTipoERodape() {
		// The base URL given here replaces URL_DEFAULT_IMAGENS for every image, including layout
		// images such as the rounded box corners.
		EmailFormat email = new EmailFormat("https://imagens.local");
		email.setTitle("Aviso");
		email.setMessage("Manutenção às 22h");
		email.setType(EmailFormat.TIPO_ICON_AVISO);
		email.setFoot("Setor de TI");
		String html = email.toString();
		assertTrue(html.contains("src='https://imagens.local/" + EmailFormat.TIPO_ICON_AVISO + "'"));
		assertTrue(html.contains("src='https://imagens.local/email_roundbox_head_tl.gif'"));
		assertFalse(html.contains(EmailFormat.URL_DEFAULT_IMAGENS));
		assertTrue(html.indexOf("Setor de TI") > html.indexOf("Manutenção às 22h"));
		// An unset part must not show up as the text null.
		assertFalse(html.contains("null"));
	}

	@Test
	public void notificacaoMostraTituloDuasVezesEOCorpo() {
		MsgNotificacao msg = new MsgNotificacao("Senha alterada");
		msg.setCorpo("Sua senha foi <b>alterada</b>.");
		String html = msg.toString();
		assertTrue(html.contains("<title>Senha alterada</title>"));
		// The title appears in both the page title and the header font element, with a leading
		// space in the latter.
		assertTrue(html.contains("font-size:14px;'> Senha alterada</font>"));
		assertTrue(html.contains("Sua senha foi <b>alterada</b>."));
	}
}
