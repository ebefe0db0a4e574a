/*
 * Tests Where, which builds SQL condition text from a filter map. A condition whose value is null
 * or empty is dropped, and the first kept condition loses its connector. toString(prefix) adds
 * WHERE or AND only when text remains.
 */
package renmevex.persistencia.bd;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WhereTest {
	private final Map<String, Object> filtro = new HashMap<String, Object>();
	/**
	 * Built before the block below fills filtro; the tests rely on Where seeing entries added
	 * after construction.
	 */
	private final Where where = new Where(filtro);

	{
		filtro.put("nome", "ana");
		filtro.put("cidade", "");
		filtro.put("idade", 30);
		filtro.put("uf", null);
	}

	@Test
	public void condicoesSoComValor() throws Exception {
		// With no conditions the result is empty even with the WHERE prefix.
		assertEquals("", where.toString(Where.WHERE));
		where.addCondicao("cidade", "cidade");
		where.addCondicao("uf", "uf");
		where.addCondicao("idade", "idade", Where.MAIOR_IGUAL);
		where.addCondicao("nome", "nome", Where.OR);
		where.addIs("excluido", Where.IS_NULL);
		// cidade is empty and uf is null, so both drop out and idade comes first without AND.
		// addIs needs no value and defaults to AND.
		assertEquals("idade >= ${idade}\nOR nome = ${nome}\nAND excluido IS NULL\n", where.toString());
		assertEquals("WHERE " + where, where.toString(Where.WHERE));
		assertEquals("AND " + where, where.toString(Where.AND));
	}

	@Test
	public void formasDoLike() throws Exception {
		where.addLike("nome", "nome");
		where.addLike("apelido", "nome", Where.OR, Where.LIKE_LEFT);
		where.addLike("nome", "nome", Where.AND, Where.LIKE_RIGHT);
		where.addLike("uf", "uf");
		// LIKE_LEFT puts % only before the value and LIKE_RIGHT only after it; uf is null and adds
		// nothing.
		assertEquals(" UPPER(nome) LIKE '%' || UPPER(${nome}) || '%'\n"
				+ "OR  UPPER(apelido) LIKE '%' || UPPER(${nome})\n"
				+ "AND  UPPER(nome) LIKE UPPER(${nome}) || '%'\n", where.toString());
	}

	@Test
	public void grupos() throws Exception {
		where.addCondicao("ativo", "idade");
		where.abrirParentese(Where.AND);
		where.addCondicao("cidade", "cidade");
		where.fecharParentese();
		// A group whose only condition was dropped leaves no parentheses.
		assertEquals("ativo = ${idade}\n", where.toString());

		where.abrirParentese(Where.AND);
		where.addCondicao("nome", "nome");
		where.addCondicao("apelido", "nome", Where.OR);
		where.fecharParentese();
		where.addIs("uf", Where.IS_NOT_NULL, Where.OR);
		// The group keeps its AND before the opening parenthesis, and the closing one is followed
		// by a space and the next connector.
		assertEquals("WHERE ativo = ${idade}\nAND (nome = ${nome}\nOR apelido = ${nome}\n) OR uf IS NOT NULL\n", where.toString(Where.WHERE));
	}
}
