/*
 * OGNL type converter that turns request parameters into BigDecimal through Format, passing every
 * other target type to the default converter.
 */
package renmevex.controller.converter;

import java.math.BigDecimal;
import java.util.Map;

import ognl.DefaultTypeConverter;

import renmevex.negocio.Format;

public class BigDecimalConverter extends DefaultTypeConverter {
	public Object convertValue(Map ognlContext, Object value, Class toType) {
		// Only the first element of the String array is converted; any further values are ignored.
		if (toType.equals(BigDecimal.class))
	        return Format.stringToBigDecimal(((String[])value)[0]);
		else
	        return super.convertValue(ognlContext, value, toType);
	}

}
