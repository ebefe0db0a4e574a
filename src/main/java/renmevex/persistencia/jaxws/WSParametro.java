/*
 * Collects named parameters in insertion order and renders them as XML elements for a web service
 * request, optionally inside a root tag. Strings, dates and integers are stored as text, and null
 * or empty values are skipped. SelectOption values build up into a list under their name and
 * render as a series of item elements.
 */
package renmevex.persistencia.jaxws;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import renmevex.negocio.Format;

public class WSParametro {
	private static final String FORMATO_DATA = "yyyy-MM-dd";
	
	/**
	 * Each value is either a String or a List<SelectOption>, and toString relies on that split.
	 */
	private Map<String, Object> parametros;
	private String tagRaiz = null;
	
	public WSParametro() {
		parametros = new LinkedHashMap<String, Object>();
	}
	
	public WSParametro(String tagRaiz) {
		this();
		this.tagRaiz = tagRaiz; 
	}
	
	public void add(String nome, String valor) {
		if (valor == null || valor.equals(""))
			return;

		parametros.put(nome, valor);
	}
	
	public void add(String nome, Date data) {
		if (data == null)
			return;

		// Dates are stored as yyyy-MM-dd text produced by Format.formatDate.
		parametros.put(nome, Format.formatDate(data, FORMATO_DATA));
	}
	
	public void add(String nome, Integer valor) {
		if (valor == null)
			return;

		parametros.put(nome, valor+"");
	}
	
	/**
	 * Repeated calls with the same name append to one list, so a range parameter can hold several
	 * items; if the name already holds a String, the cast throws ClassCastException.
	 */
	public void add(String nome, SelectOption select) {
		if (select == null)
			return;

		Object obj = parametros.get(nome);
		List<SelectOption> lista = null;
		if(obj == null) {
			lista = new ArrayList<SelectOption>();
			parametros.put(nome, lista);
		} else {
			lista = (List<SelectOption>) obj;
		}

		lista.add(select);
	}
	
	public String toString() {
		StringBuilder xml = new StringBuilder();
		
		for(String key : parametros.keySet()) {
			xml.append("<"+key+">");
			Object obj = parametros.get(key);
			if(!(obj instanceof String)) {
				for(SelectOption select : ((List<SelectOption>)obj))
					xml.append(select);
			} else {
				xml.append(StringEscapeUtils.escapeXml((String) obj));
			}
			xml.append("</"+key+">");
		}
		
		// Example: root "IN" with add("ID", 5) gives <IN><ID>5</ID></IN>; without a root, only the
		// parameter elements are returned.
		return tagRaiz != null ? "<"+tagRaiz+">" + xml.toString() + "</"+tagRaiz+">" : xml.toString();
	}
}
