/*
 * Checks Periodo, a pair of start and end dates that keeps itself ordered: the earlier date
 * becomes the start, even when the dates are set one at a time. Also covers day counts, inclusive
 * containment, month ends, validity and the RuntimeException raised for text that is not a date.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PeriodoTest {
	/**
	 * Takes a month from 1 to 12 and shifts it to the zero-based Calendar month.
	 */
	private static Date dia(int ano, int mes, int dia) {
		return new GregorianCalendar(ano, mes - 1, dia).getTime();
	}

	@Test
	public void periodoOrdenadoENumeroDeDias() {
		Periodo periodo = new Periodo("31/12/2026", "01/12/2026");
		assertEquals(dia(2026, 12, 1), periodo.getInicio());
		assertEquals(dia(2026, 12, 31), periodo.getFim());
		// The first and last day of a 31-day month are 30 days apart; a missing end gives 0 days.
		assertEquals(30, periodo.getNumeroDias());
		// A new start later than the current end swaps the two: the old end becomes the start, the
		// new date the end, and the old start is dropped.
		periodo.setInicio("2027-01-10", "yyyy-MM-dd");
		assertEquals(dia(2026, 12, 31), periodo.getInicio());
		assertEquals(dia(2027, 1, 10), periodo.getFim());
		assertEquals(dia(2026, 12, 31) + " -> " + dia(2027, 1, 10), periodo.toString());
		assertEquals(0, new Periodo(dia(2026, 3, 1), null).getNumeroDias());
	}

	@Test
	public void diasAteHoje() {
		Date hoje = new Date();
		// The count runs from the start to today, stopping at the end: 10 when the end is still
		// ahead, 3 when the whole span is past, 0 when it has not begun.
		assertEquals(10, new Periodo(Format.addDaysToDate(hoje, -10), Format.addDaysToDate(hoje, 5)).getNumeroDiasAteHoje());
		assertEquals(3, new Periodo(Format.addDaysToDate(hoje, -10), Format.addDaysToDate(hoje, -7)).getNumeroDiasAteHoje());
		assertEquals(0, new Periodo(Format.addDaysToDate(hoje, 2), Format.addDaysToDate(hoje, 5)).getNumeroDiasAteHoje());
	}

	@Test
	public void contemIncluiAsPontas() {
		Periodo periodo = new Periodo(dia(2026, 1, 1), dia(2026, 1, 31));
		assertTrue(periodo.contem(dia(2026, 1, 1)));
		assertTrue(periodo.contem(dia(2026, 1, 15)));
		assertTrue(periodo.contem(dia(2026, 1, 31)));
		assertFalse(periodo.contem(dia(2026, 2, 1)));
	}

	@Test
	public void ultimoDiaDoMes() {
		assertEquals(dia(2026, 4, 30), Periodo.getUltimoDiaMes(4, 2026));
		assertEquals(dia(2028, 2, 29), Periodo.getUltimoDiaMes(2, 2028));
	}

	@Test
	public void validoComAsDuasDatasOuNenhuma() {
		// Valid means both dates set or neither; an empty string leaves the start unset, so only
		// the end is present.
		Periodo periodo = new Periodo();
		assertTrue(periodo.isValido());
		periodo.setFim(dia(2026, 1, 1));
		assertFalse(periodo.isValido());
		periodo.setInicio("");
		assertFalse(periodo.isValido());
		periodo.setInicio(dia(2025, 1, 1));
		assertTrue(periodo.isValido());
	}

	@Test(expected = RuntimeException.class)
	public void dataInvalidaLancaRuntimeException() {
		// Text that is not a date raises an unchecked RuntimeException.
		new Periodo().setFim("amanhã");
	}
}
