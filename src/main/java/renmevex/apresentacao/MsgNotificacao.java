/*
 * Builds an HTML notification page from a title and a body, both set before toString is called.
 * The title appears twice, in the page head and as a heading, and the body is placed as raw markup
 * inside a fixed-width bordered table with an inline style block and a footer link.
 */
package renmevex.apresentacao;

public class MsgNotificacao {

	private String titulo;
	private String corpo;

	/**
	 * Only the title is set here; corpo stays null until setCorpo is called, and the string
	 * concatenation in toString then writes the text "null" into the body cell.
	 */
	public MsgNotificacao(String titulo) {
		this.titulo = titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setCorpo(String corpo) {
		this.corpo = corpo;
	}

	/**
	 * Rebuilds the whole page on every call by appending fixed lines; titulo and corpo are
	 * inserted as they are, with no escaping, so any tags they contain are rendered as HTML.
	 */
	public String toString() {
		String msg = "";
		msg += "<html>\n";
		msg += "<head>\n";
		msg += "<title>"+titulo+"</title>\n";
		msg += "</head>\n";
		msg += "<body>\n";
		msg += "<style>\n";
		msg += "    a {text-decoration: none;color:black;font-weight: bold;}\n";
		msg += "    a:hover {text-decoration: underline;}\n";
		msg += "</style>\n";
		msg += "<table style='background-color:#f9f9f9;border: 2px solid #000000;' width='600'>\n";
		msg += "    <tr><td style='font-family:verdana, arial;font-size:10px;'>\n<br>";
		msg += "        <table border='0' width='100%'>\n";
		msg += "            <tr><td align=center class='cabecalho' style='font-size:12px;'>Companhia Exemplo<br><font class='menssagem' style='font-weight: bold;font-size:14px;'> "+titulo+"</font></td></tr>\n";
		msg += "            <tr><td align=center style='font-family:verdana, arial;font-size:10px;'><hr width='90%' style='height:1px;color:#000000;'></td></tr>\n";
		msg += "            <tr><td align=center style='font-family:verdana, arial;font-size:10px;'>\n";
		msg += "                "+corpo+"\n";
		msg += "            </td></tr>\n";
		msg += "            <tr><td align=center style='font-family:verdana, arial;font-size:10px;'><hr width='50%' style='height:1px;color:#000000;'></td></tr>\n";
		msg += "            <tr><td align=center class='rodape' style='font-size:9px;'><a href='http://www.companhia-exemplo.example' title='Site oficial da Companhia Exemplo' target='blank'>Companhia Exemplo</a><br>Copyright © 2003<br><br></td></tr>\n";
		msg += "        </table>\n";
		msg += "    </td style='font-family:verdana, arial;font-size:10px;'></tr>\n";
		msg += "</table>\n";
		msg += "</body>\n";
		msg += "</html>\n";
		return msg;
	}
}
