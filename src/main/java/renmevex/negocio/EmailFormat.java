/*
 * Builds an HTML e-mail page as one string from a title, subtitle, message body, optional footer
 * text and an icon file name. All images are loaded from a configurable base URL. `getCabecalho`
 * supplies the fixed doctype, head and CSS, and `getCorpo` supplies the body, which starts at
 * `<body>` and closes `</html>`. Every public entry point (the static `format` helpers and
 * `toString`) therefore concatenates header then body in that order. `formatClob` reads a CLOB
 * message into text, renders it through `format` and writes the HTML into a new temporary CLOB
 * obtained over the JDBC default connection.
 */
package renmevex.negocio;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * Formata o texto para envio como e-mail em HTML.
 */
public class EmailFormat {

 

	/**
	 * Icon choices for `setType`: `getCorpo` places the type after the images base URL and a
	 * slash, so `TIPO_ICON_AVISO` yields an `img` source of urlImagens +
	 * "/email_icon_alert_32x32.png".
	 */
	public static final String TIPO_ICON_NOTIFICACAO = "email_icon_info_32x32.png";
	public static final String TIPO_ICON_CONFIRMACAO = "email_icon_confirm_32x32.png";
	public static final String TIPO_ICON_AVISO = "email_icon_alert_32x32.png";
	public static final String TIPO_ICON_ERRO = "email_icon_erro_32x32.png";
	public static final String TIPO_ICON_PERGUNTA = "email_icon_question_32x32.png";
	public static final String TIPO_ICON_DEFAULT = "email_icon_logo_32x32.png";
	public static final String URL_SITE_OFICIAL = "http://www.empresa.example";
	public static final String URL_NOTICIAS = "http://www.empresa.example/noticias";
	public static final String URL_SERVICOS_ONLINE = "https://appweb.empresa.example:8443/webapp";
	/**
	 * Default base for every image, including the icon; `getCorpo` appends "/" and a file name, so
	 * a base ending in a slash produces a doubled slash.
	 */
	public static final String URL_DEFAULT_IMAGENS = "http://appweb.empresa.example:8080/webapp/imagens";
	
	/**
	 * Contains `<br />` markup and is inserted unescaped into the last footer cell beside the
	 * logo.
	 */
	private static final String TEXTO_RODAPE = "E-mail automático, não é necessário respondê-lo. <br />Empresa Exemplo Ltda. <br />Todos os direitos reservados.";
	
	private String type;
	private String filial;
	/**
	 * Title and subtitle start empty; `getCorpo` concatenates every field as-is, so a field set to
	 * null renders as the text "null".
	 */
	private String title = "";
	private String subTitle = "";
	private String foot;
	private String message;
	private String urlImagens;
	
	/**
	 * Informa a URL onde estão as imagens, o padrão é URL_DEFAULT_IMAGENS.
	 * @return
	 */
	public String getUrlImagens() {
		return urlImagens;
	}

	public void setUrlImagens(String url) {
		urlImagens = url;
	}

	/**
	 * Output depends on no field, so it is identical for every instance; it opens `<html>` and
	 * `<head>` but leaves `<body>` to `getCorpo`.
	 */
	private String getCabecalho() {
		final String template = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
		 "<html>\n" +
		 "<head>\n" +
		 "<title>E-MAIL</title>\n"+
		"\t<style type='text/css'>\n"+
		"\timg {\n"+
		"\t\tdisplay: block;\n"+
		"\t}\n"+
		"\ta {\n"+
		"\t\tcolor: #000;  font-weight: bold;\n"+
		"\t}\n"+
		"\t.rb .b .t {\n"+
		"\t\tborder-collapse:collapse;\n"+
		"\t}\n"+
		"\ta:hover {\n"+
		"\t\tcolor: #DA5B21;  text-decoration: underline;\n"+
		"\t}\n"+
		"\t.rb .b .t caption {\n"+
		"\t\tfont-size: 11px; font-weight: bold; letter-spacing: 1px; margin-bottom: 0; padding: 5px; background: #eee; border: 1px solid #ccc; color: #666;\n"+
		"\t}\n"+
		"\t.rb .b .t a {\n"+
		"\t\ttext-decoration: none; color: #DA5B21; font-weight: bold;\n"+
		"\t}\n"+
		"\t.rb .b .t a:hover {\n"+
		"\t\ttext-decoration: underline;\n"+
		"\t}\n"+
		"\t.rb .b .t thead tr th {\n"+
		"\t\ttext-transform: uppercase; background: #ddd;\n"+
		"\t}\n"+
		"\t.rb .b .t tbody tr th {\n"+
		"\t\ttext-align:left;\n"+
		"\t}\n"+
		"\t.rb .b .t tfoot tr th, .rb .b .t tfoot tr td {\n"+
		"\t\ttext-transform: uppercase; color: #000; font-weight: bold;\n"+
		"\t}\n"+
		"\t.rb .b .t td, .rb .b .t th {\n"+
		"\t\tborder: 1px solid #ccc; padding: 5px; line-height: 1.8em; font-size: 10px; vertical-align: top;\n"+
		"\t}\n"+
		"\t.rb .b .t tr.o th, .rb .b .t tr.o td {\n"+
		"\t\tbackground: #eee;\n"+
		"\t}\n"+
        "    .al {\n"+
		"\t\ttext-align: left !important;\n"+
		"\t}\n"+
        "\t.ar {\n"+
		"\t\ttext-align: right !important;\n"+
		"\t}\n"+
        "\t.ac {\n"+
		"\t\ttext-align: center !important;\n"+
		"\t}\n"+
		"\t</style>\n"+
		"</head> \n";		
		return template;
	}
	
	/**
	 * Monta a estrutura corpo no e-mail.
	 * @return
	 */
	private String getCorpo() {
		// Builds a three-column table whose corner and edge images draw a rounded box. The title
		// row shows the icon chosen by `getType`, and the body cell holds the subtitle and then
		// the message, inserted without escaping so they may carry HTML.
		final StringBuilder m = new StringBuilder(
		"<body bgcolor='#EEEEEE' style='margin:0; background-color:#EEEEEE;'>\n"+
		"<div style='margin: 15px 0 15px 0; float: left;'>\n"+
		"\t<table class='rb' cellspacing='0' cellpadding='0' border='0'>\n"+
		"\t<tr>\n"+
        "        <td colspan='3' align='right' style='padding-right:15px; font:0.7em Arial'>\n"+
		"\t\t\t<a href='"+URL_SITE_OFICIAL+"'>Site</a> | \n"+
		"\t\t\t<a href='"+URL_NOTICIAS+"'>Notícias</a> | \n"+
		"\t\t\t<a href='"+URL_SERVICOS_ONLINE+"'>Serviços</a>\n"+
        "        </td>\n"+
		"\t</tr>\n"+
		"\t<tr>\n"+
		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_head_tl.gif' style='display:block' width='30' height='30' alt='' border='0' /></td>\n"+
		
		"\t\t<td background='"+getUrlImagens()+"/email_roundbox_head_tc.gif' style='background-image:url("+getUrlImagens()+"/email_roundbox_head_tc.gif)'>&nbsp;</td>\n"+
		
		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_head_tr.gif' style='display:block' width='30' height='30' alt='' border='0' /></td>\n"+
		"\t</tr>\n"+
		"\t<tr>\n"+
		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_head_bl.gif' style='display:block' width='30' height='50' alt='' border='0' /></td>\n"+
		"\t\t<td bgcolor='#EFEFEF' style='background-color:#EFEFEF' valign='top'>\n"+
		"\t\t\t<table cellspacing='0' cellpadding='0' border='0' width='100%'>\n"+
		"\t\t\t\t<tr>\n"+
		"\t\t\t\t\t\t<td nowrap='nowrap'>\n"+
		"\t\t\t\t\t\t\t<span style='font:bold 1.7em Arial; color:#666666'>"+title+" "+
		"\t\t\t\t\t\t\t</span>\n"+
		"\t\t\t\t\t\t</td>\n"+
		"\t\t\t\t\t\t<td>&nbsp;&nbsp;&nbsp;</td>\n"+
		"\t\t\t\t\t\t<td align='right' valign='top'><img src='"+getUrlImagens()+"/"+getType()+"' style='display:block' width='32' height='32' alt='' border='0' /></td>\n"+
		"\t\t\t\t</tr>\n"+
		"\t\t\t</table>\n"+
		"\t\t</td>\n"+
		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_head_br.gif' style='display:block' width='30' height='50' alt='' border='0' /></td>\n"+
		"\t</tr>\n"+
		"\t<tr>\n"+
		"\t\t<td background='"+getUrlImagens()+"/email_roundbox_body_tl.gif' style='background-image:url("+getUrlImagens()+"/email_roundbox_body_tl.gif)'>&nbsp;</td>\n"+
		
		"\t\t<td class='b' valign='top' style='font-size:11px' bgcolor='#FFFFFF' style='background-color: #FFFFFF;'>\n"+
		"\t\t\t<br />\n"+
		"\t\t\t<table cellspacing='0' cellpadding='0' border='0' style='margin-bottom:10px'>\n"+
		"\t\t\t\t<tr>\n"+
		"\t\t\t\t\t<td><img src='"+getUrlImagens()+"/seta.gif' style='display:block' width='32' height='32' alt='' border='0' /></td>\n"+
		"\t\t\t\t\t<td>\n"+
		"\t\t\t\t\t\t<span style='font:bold 1.3em Arial; color: #666666;'>"+subTitle+"\t\t\t\t\t\t</span>\n"+
		"\t\t\t\t\t</td>\n"+
		"\t\t\t\t</tr>\n"+
		"\t\t\t</table>\n"+     

		"\t\t\t<div style='font: 1em Arial; color:#666666;'>\n"+
		message+"\n"+
		"\t\t\t</div>\n"+
		"\t\t</td>\n"+
		
		"\t\t<td background='"+getUrlImagens()+"/email_roundbox_body_tr.gif' style='background-image:url("+getUrlImagens()+"/email_roundbox_body_tr.gif)'>&nbsp;</td>\n"+

		"\t</tr>\n"+
		"\t<tr>\n"+
		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_body_bl.gif' style='display:block' width='30' height='70' alt='' border='0' /></td>\n"+

		"\t\t<td background='"+getUrlImagens()+"/email_roundbox_body_bc.gif' style='background-image:url("+getUrlImagens()+"/email_roundbox_body_bc.gif)'>&nbsp;</td>\n"+

		"\t\t<td><img src='"+getUrlImagens()+"/email_roundbox_body_br.gif' style='display:block' width='30' height='70' alt='' border='0' /></td>\n"+
		"\t</tr>\n"+

		"\t</table>");        
		// The footer table is appended after the box but inside the same floating div; it is where
		// the `foot` text, the logo and `TEXTO_RODAPE` appear, and it closes body and html.
		m.append(
		"\t<table cellspacing='0' cellpadding='0' border='0'>\n"+
		"\t\t<tr>\n"+
		"\t\t\t<td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n"+
		"\t\t\t<td colspan='2' style='color: #BBBBBB; font:0.5em Arial'>\n"+
		foot+
		"\t\t\t</td>\n"+
		"\t\t</tr>\n"+
		"\t\t<tr>\n"+
		"\t\t\t<td>&nbsp;</td>\n"+
		"\t\t\t<td valign='top'><img src='"+getUrlImagens()+"/logo_usina_coruripe_80x50.png' width='80' height='50' alt='' border='0' style='display:block;margin-right:10px' /></td>\n"+
		"\t\t\t<td valign='top' style='color: #BBBBBB; font:0.6em Arial'>"+TEXTO_RODAPE+"</td>\n"+
		"\t\t</tr>\n"+
		"\t</table>\n"+
		"</div>\n"+
		"</body>\n"+
		"</html>"); 
		return m.toString();
	}	

	/**
	 * URL default de imagens é a URL_DEFAULT_IMAGENS.
	 */
	public EmailFormat() {
		// Message, footer and type get non-null defaults here so that a page rendered without
		// calling their setters does not show "null" text or a broken icon path.
		super();
		filial = "";
		message = "";
		foot = "";
		type = TIPO_ICON_DEFAULT;		
		urlImagens = URL_DEFAULT_IMAGENS;
	}

	/**
	 * 
	 * @param url String (URL onde estão as imagens)
	 */
	public EmailFormat(String url) {
		// Calls `this()` first so the other defaults are applied, then overrides the image base; a
		// null url would render image sources as "null/…".
		this();
		urlImagens = url;
	}

	/**
	 * Formata um texto para enviar como e-mail.
	 * @param title				String (título do assunto)
	 * @param subtitle			String (subtítulo do assunto)
	 * @param message			String (mensagme para enviar)
	 * @return					String
	 */
	public static String format(String title, String subtitle, String message){
		// Always uses `URL_DEFAULT_IMAGENS` and the default icon, because the static helper
		// creates a fresh instance with no way to pass another base.
		EmailFormat ef = new EmailFormat();
		ef.setTitle(title);
		ef.setSubTitle(subtitle);
		ef.setMessage(message);
		return ef.getCabecalho() + ef.getCorpo();
	}
	
	/**
	 * Formata um texto para enviar como e-mail.
	 * @param title			String (título do assunto)
	 * @param subtitle		String (subtítulo do assunto)
	 * @param message		String (mensagme para enviar)
	 * @param type			String
	 * @return				String
	 */
	public static String format(String title, String subtitle, String message, String type){
		EmailFormat ef = new EmailFormat();
		ef.setTitle(title);
		ef.setSubTitle(subtitle);
		ef.setMessage(message);
		// A null type here renders the icon source as urlImagens + "/null"; `formatClob` avoids
		// this by choosing the three-argument overload when type is null.
		ef.setType(type);
		return ef.getCabecalho() + ef.getCorpo();
	}

	/**
	 * Formata um texto para enviar como e-mail.
	 * @param title			String (título do assunto)
	 * @param subtitle		String (subtítulo do assunto)
	 * @param message		Clob (mensagem para enviar)
	 * @param type			String
	 * @return				Clob
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public static Clob formatClob(String title, String subtitle, Clob message, String type) throws SQLException, IOException {
		String email = null;
		StringBuffer msgStr = new StringBuffer();
		// `readLine` strips each line terminator and the loop re-adds '\n', so "a\r\nb" becomes
		// "a\nb\n": line endings are normalized and a trailing newline is always added.
		BufferedReader reader = new BufferedReader(message.getCharacterStream());
		try {
			for (String linha = reader.readLine() ; linha != null; linha = reader.readLine())
				msgStr.append(linha + '\n');
		} finally {
			reader.close();
		}

		// Null type selects the overload that keeps `TIPO_ICON_DEFAULT`.
		if(type != null) {
			email = format(title, subtitle, msgStr.toString(), type);
		}else{
			email = format(title, subtitle, msgStr.toString());
		}

		Connection conn = null;
		Clob c = null;
		try {
			// Relies on whatever connection the JDBC driver resolves for
			// "jdbc:default:connection:"; a failure here propagates as SQLException after the
			// message was already read.
			conn = DriverManager.getConnection("jdbc:default:connection:");
			// The temporary LOB is created uncached with session duration, so its lifetime is tied
			// to the database session rather than to this method.
			c = CLOB.createTemporary(conn, false, CLOB.DURATION_SESSION);
			// JDBC CLOB positions are 1-based, so position 1 writes the HTML from the start.
			c.setString(1, email);
		}finally{
			if(conn != null && !conn.isClosed())
				conn.close();
		}
		return c;
	}

	/**
	 * Formata um texto para enviar como e-mail.
	 * @param title			String (título do assunto)
	 * @param subtitle		String (subtítulo do assunto)
	 * @param message		Clob (mensagem para enviar)
	 * @return				Clob
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public static Clob formatClob(String title, String subtitle, Clob message) throws SQLException, IOException{
		// Passes a null type so the default icon is used.
		return formatClob(title, subtitle, message, null);
	}

	/**	
	 * Retorna o cabeçalho e o corpo do e-mail.
	 * return String
	 */
	@Override
	public String toString() {
		// Unlike the static helpers, this honours the instance's image base, type and footer.
		return getCabecalho() + getCorpo();
	}
	
	public String getFilial() {
		return filial;
	}

	public void setFilial(String filial) {
		this.filial = filial;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitulo) {
		this.subTitle = subTitulo;
	}

	public String getType() {
		return type;
	}

	public void setType(String tipoEmail) {
		this.type = tipoEmail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String titulo) {
		this.title = titulo;
	}

	public String getFoot() {
		return foot;
	}

	public void setFoot(String foot) {
		this.foot = foot;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
