/*
 * Checks that SAXParserSetter, once given a bean through preparar, routes each tag and text value
 * to the setter annotated with that tag and converts the text to the setter's parameter type. The
 * Pesagem bean covers several cases: a date with the default pattern and one with a formato,
 * Integer, BigDecimal, one setter under two tags, Boolean and primitive boolean, a nested
 * annotated bean reached through a getter, and a nested property named by atributo. Each test
 * calls preparar before any setValor, and the values land straight in the bean.
 */
package renmevex.parser.sax;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SAXParserSetterTest {
	/**
	 * Pesagem has no annotated setter for Cliente, yet the test expects NAME1 to reach setNome
	 * through getCliente, with Cliente carrying its own class annotation.
	 */
	@SAXParserClass
	public static class Cliente {
		private String nome;
		public String getNome() { return nome; }
		@SAXParserMethod(tag = "NAME1")
		public void setNome(String nome) { this.nome = nome; }
	}

	/**
	 * Endereco has no class annotation, so preparar must reject it, as classeSemAnotacao shows.
	 */
	public static class Endereco {
		private String cidade;
		public String getCidade() { return cidade; }
		public void setCidade(String cidade) { this.cidade = cidade; }
	}

	@SAXParserClass
	public static class Pesagem {
		/**
		 * Starts non-null so that booleanosEVazios can show that "0000-00-00" actually clears it
		 * to null.
		 */
		private Date data = new Date();
		private Date entrada;
		private Integer quantidade;
		private BigDecimal peso;
		private String texto;
		private Boolean liquido;
		private boolean pesado;
		private Cliente cliente = new Cliente();
		private Endereco endereco = new Endereco();
		public Date getData() { return data; }
		@SAXParserMethod(tag = "ERDAT")
		public void setData(Date data) { this.data = data; }
		public Date getEntrada() { return entrada; }
		/**
		 * With this pattern "20.12.2026" reads as day 20, month 12, year 2026; ERDAT has no
		 * formato and the test gives it "2026-12-25".
		 */
		@SAXParserMethod(tag = "ENTRADA", formato = "dd.MM.yyyy")
		public void setEntrada(Date entrada) { this.entrada = entrada; }
		public Integer getQuantidade() { return quantidade; }
		@SAXParserMethod(tag = "QTD")
		public void setQuantidade(Integer quantidade) { this.quantidade = quantidade; }
		public BigDecimal getPeso() { return peso; }
		@SAXParserMethod(tag = "PESO")
		public void setPeso(BigDecimal peso) { this.peso = peso; }
		public String getTexto() { return texto; }
		/**
		 * The test sends TEXTO "Carga " and then OBS "seca" and expects "Carga seca", so both tags
		 * feed this setter and the text is joined with its spaces kept.
		 */
		@SAXParserMethod(tag = "TEXTO, OBS")
		public void setTexto(String texto) { this.texto = texto; }
		public Boolean getLiquido() { return liquido; }
		@SAXParserMethod(tag = "LIQUIDO")
		public void setLiquido(Boolean liquido) { this.liquido = liquido; }
		public boolean isPesado() { return pesado; }
		@SAXParserMethod(tag = "PESADO")
		public void setPesado(boolean pesado) { this.pesado = pesado; }
		public Cliente getCliente() { return cliente; }
		public Endereco getEndereco() { return endereco; }
		/**
		 * atributo names the Endereco property that receives the ORT01 text, read back through
		 * getEndereco().getCidade().
		 */
		@SAXParserMethod(tag = "ORT01", atributo = "cidade")
		public void setEndereco(Endereco endereco) { this.endereco = endereco; }
	}

	@Test
	public void preencheOBeanPelaTag() throws Exception {
		Pesagem pesagem = new Pesagem();
		SAXParserSetter setter = new SAXParserSetter();
		setter.preparar(pesagem);
		setter.setValor("ERDAT", "2026-12-25");
		// The spaces around the tag still match ENTRADA.
		setter.setValor(" ENTRADA ", "20.12.2026");
		// "10.0" is expected to become Integer 10.
		setter.setValor("QTD", "10.0");
		setter.setValor("PESO", "1234.567");
		setter.setValor("TEXTO", "Carga ");
		setter.setValor("OBS", "seca");
		setter.setValor("LIQUIDO", "sim");
		setter.setValor("NAME1", "Usina Exemplo");
		setter.setValor("ORT01", "Maceió");
		// An unknown tag must pass without an exception.
		setter.setValor("DESCONHECIDA", "x");
		// GregorianCalendar months start at zero, so 11 is December.
		assertEquals(new GregorianCalendar(2026, 11, 25).getTime(), pesagem.getData());
		assertEquals(new GregorianCalendar(2026, 11, 20).getTime(), pesagem.getEntrada());
		assertEquals(Integer.valueOf(10), pesagem.getQuantidade());
		assertEquals(new BigDecimal("1234.567"), pesagem.getPeso());
		assertEquals("Carga seca", pesagem.getTexto());
		assertTrue(pesagem.getLiquido());
		assertEquals("Usina Exemplo", pesagem.getCliente().getNome());
		assertEquals("Maceió", pesagem.getEndereco().getCidade());
	}

	@Test
	public void booleanosEVazios() throws Exception {
		Pesagem pesagem = new Pesagem();
		SAXParserSetter setter = new SAXParserSetter();
		setter.preparar(pesagem);
		// Before each spelling the value is reset to null with an empty string, so each assertTrue
		// checks only the new spelling.
		for (String verdadeiro : new String[] { "X", "true", "Verdadeiro" }) {
			setter.setValor("LIQUIDO", "");
			assertNull(pesagem.getLiquido());
			setter.setValor("LIQUIDO", verdadeiro);
			assertTrue(verdadeiro, pesagem.getLiquido());
		}
		setter.setValor("LIQUIDO", "nao");
		assertFalse(pesagem.getLiquido());
		// A primitive boolean can't hold null, so the empty value after "X" must leave false.
		setter.setValor("PESADO", "X");
		setter.setValor("PESADO", "");
		assertFalse(pesagem.isPesado());
		setter.setValor("ERDAT", "0000-00-00");
		assertNull(pesagem.getData());
		setter.setValor("QTD", "7");
		// A null value clears an Integer that was set before.
		setter.setValor("QTD", null);
		assertNull(pesagem.getQuantidade());
	}

	@Test(expected = IllegalArgumentException.class)
	public void classeSemAnotacao() throws Exception {
		new SAXParserSetter().preparar(new Endereco());
	}
}
