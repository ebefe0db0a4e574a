/*
 * Checks dotted-path reading over two linked Cliente objects, where the inner one has no
 * indicadoPor. A null link ends the walk with null instead of an exception. A property with no
 * getter fails, and so does a root key absent from the context, each with its own exception type.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * BeanUtils.getValue and PropertyEvaluate.evaluate, which finds its methods through FindMethod.
 */
public class BeanUtilsTest {
	public static class Cliente {
		private String nome;
		private Cliente indicadoPor;
		public Cliente(String nome, Cliente indicadoPor) { this.nome = nome; this.indicadoPor = indicadoPor; }
		public String getNome() { return nome; }
		public Cliente getIndicadoPor() { return indicadoPor; }
		public List<String> getTelefones() { return Collections.unmodifiableList(Arrays.asList("3333", "4444")); }
	}

	private final Cliente ana = new Cliente("Ana", new Cliente("Bia", null));

	@Test
	public void getValuePorCaminho() throws Exception {
		assertEquals("Ana", BeanUtils.getValue(ana, "nome"));
		assertEquals("Bia", BeanUtils.getValue(ana, "indicadoPor.nome"));
		// The inner Cliente's indicadoPor is null, so the walk stops there and returns null rather
		// than throwing.
		assertNull(BeanUtils.getValue(ana, "indicadoPor.indicadoPor.nome"));
	}

	@Test(expected = IllegalAccessException.class)
	public void getValueSemGetter() throws Exception {
		// Cliente has no getter for idade; getValue reports this as IllegalAccessException, while
		// evaluate uses NoSuchFieldException.
		BeanUtils.getValue(ana, "indicadoPor.idade");
	}

	private Object evaluate(String expressao) throws NoSuchFieldException {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("cliente", ana);
		// A key mapped to null, unlike a missing key, gives null for any path below it.
		context.put("vazio", null);
		return new PropertyEvaluate(context).evaluate(expressao);
	}

	@Test
	public void evaluatePercorreContextoEGetters() throws Exception {
		assertSame(ana, evaluate("cliente"));
		assertEquals("Bia", evaluate("cliente.indicadoPor.nome"));
		assertNull(evaluate("cliente.indicadoPor.indicadoPor.nome"));
		assertNull(evaluate("vazio.nome"));
		// size() of a JDK list whose class is not public, reached through the List interface
		assertEquals(2, evaluate("cliente.telefones.size"));
		// The name has three characters. String is public, so length needs no interface lookup.
		assertEquals(3, evaluate("cliente.nome.length"));
	}

	@Test(expected = NullPointerException.class)
	public void evaluateChaveAusente() throws Exception {
		// The key is absent from the context altogether, and evaluate lets that surface as
		// NullPointerException.
		evaluate("fornecedor.nome");
	}

	@Test(expected = NoSuchFieldException.class)
	public void evaluatePropriedadeDesconhecida() throws Exception {
		evaluate("cliente.idade");
	}
}
