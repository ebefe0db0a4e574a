/*
 * Tests PreparedString, which turns each ${name} into a ? and collects the bound values in order,
 * including a nested property such as cli.nome. A $!{name} is put into the SQL as literal text.
 * DATE binds only the day and DATE_TIME binds the full timestamp, and a missing variable or
 * literal throws IllegalArgumentException.
 */
package renmevex.persistencia.bd;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;

public class PreparedStringTest {
	public static class Cliente {
		public String getNome() { return "Ana"; }
	}

	/**
	 * Month 11 is December; the time of day makes a DATE binding differ from a DATE_TIME one.
	 */
	private final Date momento = new GregorianCalendar(2026, 11, 25, 14, 30, 15).getTime();

	private PreparedString consulta() {
		// The value of coluna carries its own quotes, so once inlined it becomes the SQL literal
		// 'x'.
		return new PreparedString("SELECT ${dia} dia, ${momento} momento, ${cli.nome} nome, ${qtd} qtd, $!{coluna} lit FROM dual")
				.setVariable("dia", momento, PreparedString.DATE).setVariable("momento", momento, PreparedString.DATE_TIME)
				.setVariable("cli", new Cliente()).setVariable("qtd", 3).setVariable("coluna", "'x'");
	}

	@Test
	public void variaveisEmOrdemELiteraisComoTexto() throws Exception {
		PreparedString sql = consulta();
		assertEquals(Arrays.<Object>asList(momento, momento, "Ana", 3), sql.getValuesVariables());
		assertEquals("SELECT ? dia, ? momento, ? nome, ? qtd, 'x' lit FROM dual", sql.toString());
	}

	@Test
	public void bindPorTipoNoBanco() throws Exception {
		Map<String, Object> linha = new RepositorioBD() { }.executeQuery(consulta()).get(0);
		// A DATE binding drops the time, so only the day comes back.
		assertEquals("2026-12-25", linha.get("DIA").toString());
		assertEquals(new Timestamp(momento.getTime()), linha.get("MOMENTO"));
		assertEquals("Ana", linha.get("NOME"));
		// Read as Number, since the Java type of the column depends on the database.
		assertEquals(3, ((Number) linha.get("QTD")).intValue());
		assertEquals("x", linha.get("LIT"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void variavelNaoFornecida() {
		// cidade is never given, so toString is expected to throw.
		new PreparedString("SELECT * FROM cliente WHERE nome = ${nome} AND cidade = ${cidade}").setVariable("nome", "Ana").toString();
	}

	@Test(expected = IllegalArgumentException.class)
	public void literalNaoFornecido() {
		new PreparedString("SELECT * FROM cliente $!{where}").setVariable("nome", "Ana").toString();
	}
}
