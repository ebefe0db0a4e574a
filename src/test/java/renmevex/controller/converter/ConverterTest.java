/*
 * Checks that BigDecimalConverter and DateConverter turn request-style String arrays into typed
 * bean properties when OGNL sets a value, and that targets of other types still convert. Each case
 * builds a fresh Pedido, installs the converter in a new OGNL context and sets one property.
 */
package renmevex.controller.converter;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import ognl.DefaultTypeConverter;
import ognl.Ognl;
import org.junit.Test;

public class ConverterTest {
	public static class Pedido {
		private BigDecimal valor;
		private Date data;
		private Integer quantidade;
		public BigDecimal getValor() { return valor; }
		public void setValor(BigDecimal valor) { this.valor = valor; }
		public Date getData() { return data; }
		public void setData(Date data) { this.data = data; }
		public Integer getQuantidade() { return quantidade; }
		public void setQuantidade(Integer quantidade) { this.quantidade = quantidade; }
	}

	/**
	 * The value goes in as a one-element String[], the shape a request parameter array has, so the
	 * converter under test must unwrap it.
	 */
	private Pedido set(DefaultTypeConverter converter, String propriedade, String valor) throws Exception {
		Pedido pedido = new Pedido();
		Map context = Ognl.createDefaultContext(pedido);
		Ognl.setTypeConverter(context, converter);
		Ognl.setValue(propriedade, context, pedido, new String[] { valor });
		return pedido;
	}

	@Test
	public void bigDecimalFromRequest() throws Exception {
		// Dots are read as grouping and the comma as the decimal point, so "1.234,56" becomes
		// 1234.56. The Integer property shows that a non-BigDecimal target is still converted.
		assertEquals(new BigDecimal("1234.56"), set(new BigDecimalConverter(), "valor", "1.234,56").getValor());
		assertEquals(Integer.valueOf(42), set(new BigDecimalConverter(), "quantidade", "42").getQuantidade());
	}

	@Test
	public void dateFromRequest() throws Exception {
		// The date must parse day first; the Integer case checks that a non-Date target still
		// converts.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("25/12/2026"), set(new DateConverter(), "data", "25/12/2026").getData());
		assertEquals(Integer.valueOf(7), set(new DateConverter(), "quantidade", "7").getQuantidade());
	}

	@Test
	public void unparseableDateGoesToDefaultConversion() {
		String[] valor = { "natal" };
		try {
			// A null context is enough here. Text that fails date parsing must end in an
			// IllegalArgumentException whose message names Date.
			new DateConverter().convertValue(null, valor, Date.class);
			fail("default conversion has no rule for Date");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Date"));
		}
	}
}
