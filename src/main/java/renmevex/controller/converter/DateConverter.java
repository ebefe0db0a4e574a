/*
 * OGNL type converter that reads the first request parameter value as a date in the dd/MM/yyyy
 * pattern through Format.
 */
package renmevex.controller.converter;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import ognl.DefaultTypeConverter;

import renmevex.negocio.Format;

public class DateConverter extends DefaultTypeConverter {
	public Object convertValue(Map ognlContext, Object value, Class toType) {
		if (toType.equals(Date.class))
			try {
				return Format.stringToDate(((String[])value)[0], "dd/MM/yyyy");
			} catch (ParseException e) {
		        // Text that does not parse in that pattern is not reported; the ParseException is
		        // dropped and the default converter's result is returned instead.
		        return super.convertValue(ognlContext, value, toType);
			}
		else
	        return super.convertValue(ognlContext, value, toType);
	}

}
