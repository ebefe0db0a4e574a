/*
 * Checks Format's static helpers for dates, numbers, masks, document and phone layouts, e-mail
 * syntax, durations and accents. Formatting without a Locale gives comma decimals and dot
 * grouping, as the expected strings show. The date and number helpers tested here return null for
 * null or empty input instead of throwing.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class FormatTest {

	@Test
	public void datas() throws ParseException {
		// GregorianCalendar months start at 0, so 11 is December.
		Date natal = new GregorianCalendar(2026, 11, 25, 14, 30).getTime();
		assertEquals("25/12/2026 14:30", Format.formatDate(natal, "dd/MM/yyyy HH:mm"));
		assertNull(Format.formatDate(null, "dd/MM/yyyy"));
		assertEquals(natal, Format.stringToDate("25/12/2026 14:30", "dd/MM/yyyy HH:mm"));
		assertNull(Format.stringToDate(null, "dd/MM/yyyy"));
		assertNull(Format.stringToDate("", "dd/MM/yyyy"));
		// Adding seven days crosses into the next year and keeps the time of day.
		assertEquals(new GregorianCalendar(2027, 0, 1, 14, 30).getTime(), Format.addDaysToDate(natal, 7));
		// With a pattern argument, addDaysToDate returns formatted text instead of a Date;
		// negative days go back.
		assertEquals("20/12/2026", Format.addDaysToDate(natal, -5, "dd/MM/yyyy"));
	}

	@Test
	public void numeros() {
		assertEquals("1.234.567,89", Format.formatNumber(1234567.891, "#,##0.00"));
		assertEquals("1.234,50", Format.formatNumber(new BigDecimal("1234.5"), "#,##0.00"));
		assertEquals("1,234.50", Format.formatNumber(new BigDecimal("1234.5"), "#,##0.00", Locale.US));
		assertNull(Format.formatNumber((BigDecimal) null, "#,##0.00"));
		// Halves go to the even neighbour: 2.5 gives 2 and 3.5 gives 4, while 1.2351 at two places
		// gives 1.24.
		assertEquals(2.0, Format.round(2.5, 0), 0);
		assertEquals(4.0, Format.round(3.5, 0), 0);
		assertEquals(1.24, Format.round(1.2351, 2), 0);
	}

	@Test
	public void textoParaBigDecimal() {
		assertEquals(new BigDecimal("1234567.89"), Format.stringToBigDecimal("1.234.567,89"));
		assertNull(Format.stringToBigDecimal(null));
		assertNull(Format.stringToBigDecimal(""));
		// Text that is not a number also gives null rather than an exception.
		assertNull(Format.stringToBigDecimal("doze"));
	}

	@Test
	public void mascaras() throws ParseException {
		assertEquals("57000-000", Format.masksValue("57000000", "#####-###"));
		assertEquals("123.456.789-01", Format.formatCgcCpf("12345678901"));
		assertEquals("12.345.678/0001-99", Format.formatCgcCpf("12345678000199"));
		// Eleven digits get the CPF layout, fourteen get the CGC layout, and four digits come back
		// unchanged.
		assertEquals("1234", Format.formatCgcCpf("1234"));
		assertEquals("(82) 3333-4444", Format.formatTelefone("8233334444"));
		// Ten digits get the parenthesised area code. Eight digits, or a value holding a letter,
		// come back unchanged.
		assertEquals("33334444", Format.formatTelefone("33334444"));
		assertEquals("82333A4444", Format.formatTelefone("82333A4444"));
	}

	@Test(expected = ParseException.class)
	public void mascaraRecusaLetraOndePedeDigito() throws ParseException {
		// A # position in the mask accepts only a digit, so a letter there raises ParseException.
		Format.masksValue("5700A000", "#####-###");
	}

	@Test
	public void emailDuracaoEAcentos() {
		assertTrue(Format.validatesEMail("joao.silva@empresa.com.br"));
		assertFalse(Format.validatesEMail("joao.silva@empresa"));
		assertFalse(Format.validatesEMail("joao silva@empresa.com"));
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds, and the parts are not zero-padded.
		assertEquals("1:2:5", Format.formatDuration(3725));
		assertEquals("0:1:0", Format.formatarDuracao(60));
		assertEquals("acao e coracao", Format.removerAcentos("ação é coração"));
	}
}
