/*
 * Reads bean property values by reflection, following dotted paths through chains of public
 * getters.
 */
package renmevex.negocio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanUtils {
	/**
	 * Builds the getter name by upper-casing the first letter, so "nome" becomes getNome; a
	 * missing getter is rethrown as IllegalAccessException, while any exception raised by the
	 * getter itself yields null.
	 */
	private static Object getValueObject(Object obj, String nomeAtributo) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Method method;

		try {
			method = obj.getClass().getMethod("get"+nomeAtributo.substring(0,1).toUpperCase()+nomeAtributo.substring(1));
		} catch (NoSuchMethodException e) {
			throw new IllegalAccessException("atributo " + nomeAtributo + " não existe na classe " + obj.getClass().getName());
		}

		try {
			return method.invoke(obj);
			
		} catch (Exception e) {
			return null;
		}
	}

	public static Object getValue(Object obj, String nomeAtributo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// For "cliente.endereco" this calls getCliente, then recurses with "endereco" on the
		// result; a null at any step ends the walk with null.
		if (nomeAtributo.contains(".")) {
			String primeiroAtributo = nomeAtributo.substring(0, nomeAtributo.indexOf("."));
			Object valor = getValueObject(obj, primeiroAtributo);
			if (valor == null) return null;
			return getValue(valor, nomeAtributo.substring(nomeAtributo.indexOf(".")+1));
		} else {
			return getValueObject(obj, nomeAtributo);
		}
	}
}
