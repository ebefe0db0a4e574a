/*
 * Tests the XML that WSParametro builds. Elements follow the order in which they were added, empty
 * and null values are left out, dates are written as yyyy-MM-dd, and text is escaped.
 * SelectOptions under the same name are gathered into one element as item rows, inside an optional
 * root tag.
 */
package renmevex.persistencia.jaxws;

import static org.junit.Assert.*;

import java.util.GregorianCalendar;

import org.junit.Test;

public class WSParametroTest {

	@Test
	public void elementosNaOrdemEValoresEscapados() {
		WSParametro parametros = new WSParametro();
		parametros.add("WERKS", "1001");
		parametros.add("VAZIO", "");
		// The cast picks the String overload.
		parametros.add("NULO", (String) null);
		parametros.add("DATA", new GregorianCalendar(2026, 11, 25).getTime());
		parametros.add("QTD", 5);
		parametros.add("NOME", "A & B <C>");
		// VAZIO and NULO add no element.
		assertEquals("<WERKS>1001</WERKS><DATA>2026-12-25</DATA><QTD>5</QTD><NOME>A &amp; B &lt;C&gt;</NOME>", parametros.toString());
	}

	@Test
	public void selectOptionsSobUmNomeNaTagRaiz() {
		WSParametro parametros = new WSParametro("FILTRO");
		parametros.add("MATNR", new SelectOption("M&1"));
		parametros.add("LIFNR", "7");
		parametros.add("MATNR", new SelectOption(10, 20));
		// Sign and option given explicitly, with a null HIGH written as empty.
		parametros.add("MATNR", new SelectOption(SignSelectOption.E, OptionSelectOption.CP, "X*", null));
		assertEquals("<FILTRO><MATNR>"
				+ "<item><SIGN>I</SIGN><OPTION>EQ</OPTION><LOW>M&amp;1</LOW><HIGH></HIGH></item>"
				+ "<item><SIGN>I</SIGN><OPTION>BT</OPTION><LOW>10</LOW><HIGH>20</HIGH></item>"
				+ "<item><SIGN>E</SIGN><OPTION>CP</OPTION><LOW>X*</LOW><HIGH></HIGH></item>"
				+ "</MATNR><LIFNR>7</LIFNR></FILTRO>", parametros.toString());
	}
}
