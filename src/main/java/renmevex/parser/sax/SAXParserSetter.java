package renmevex.parser.sax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

import renmevex.negocio.Format;

/**
 * Objeto responsável por localizar o setter que deve ser utilizado.
 */
public class SAXParserSetter {

	/*
	 * Método cadastrado para a TAG
	 */
	private Map<String, Method> deParaMethod = new HashMap<String, Method>();
	
	/*
	 * Objeto que possui o método
	 */
	private Map<String, Object> deParaObjeto = new HashMap<String, Object>();
	
	/*
	 * Informarmos o atributo que vai ser setado, se informado
	 */
	private Map<String, String> deParaAtributo = new HashMap<String, String>();
	
	/**
	 * Encontra os métodos que correspondem às TAGs especificadas.
	 * 
	 * @param obj Objeto a ser carregado
	 */
	private void carregarObjeto(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// getDeclaredMethods lists only methods declared in this class, so annotated setters
		// inherited from a superclass are not registered.
		Method[] methods = obj.getClass().getDeclaredMethods();
		
		for (Method m : methods) {
			SAXParserMethod s = m.getAnnotation(SAXParserMethod.class);
			if (s != null) {
				// One method can serve several tags, e.g. tag="nome, apelido"; with atributo="a,
				// b" the i-th tag maps to the i-th attribute.
				String[] tags = s.tag().split(",");
				String[] atts = s.atributo().split(",");
				// An empty atributo still splits into one element, so the count check applies only
				// when atributo is set.
				if ((s.atributo().length() > 0) && (tags.length != atts.length)) {
					throw new IllegalAccessException("A quantidade de tags deve ser a mesma dos atributos para o método " + m.getName() + " da classe " + obj.getClass().getName());
				}
				int i = 0;
				for (String tag : tags) {
					tag = tag.trim();
					// A tag registered again overwrites the earlier mapping, also across nested
					// objects.
					deParaMethod.put(tag, m);
					deParaObjeto.put(tag, obj);
					if (s.atributo().length() > 0) {
						deParaAtributo.put(tag, atts[i].trim());
					}
					i++;
				}
			}
			
			/* verificamos se temos algum campo que também tem a anotação parser
			 * Só entramos em um método getter
			 */
			if ((m.getName().startsWith("get")) && (m.getParameterTypes().length == 0) && (m.getReturnType().isAnnotationPresent(SAXParserClass.class)) &&
					!(m.getReturnType().equals(obj.getClass()))) {
				// Nested @SAXParserClass objects register their tags too; the getter must return a
				// non-null object. The class check stops only direct self-reference.
				carregarObjeto(m.invoke(obj));
			}
		}
	}
	
	/**
	 * Irá executar a varredura na classe <code>obj</code> em busca dos métodos setter.
	 * 
	 * @param obj Objeto com os métodos setter. 
	 */
	public void preparar(Object obj) throws SAXException {
		if (obj.getClass().getAnnotation(SAXParserClass.class) == null) {
			throw new IllegalArgumentException("Classe " + obj.getClass().getName() + " não especifica a anotação SAXParserClass");
		}
		// Maps are rebuilt so tags from a previously prepared object do not carry over.
		deParaMethod = new HashMap<String, Method>();
		deParaObjeto = new HashMap<String,Object>();
		deParaAtributo = new HashMap<String, String>();
		try {
			carregarObjeto(obj);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	

	/**
	 * Encontra o método setter relativo a TAG especificada e invoca o setter passando o valor.
	 * 
	 * Se possuir o setter no objeto, se tivermos mais campos getter que possuerem anotação parser
	 * iremos procurar nesses objetos também o campo desejado.
	 * 
	 * Nesse método vamos executar o SETTER passando o valor como parâmetro.
	 * 
	 * @param tag Tag que está sendo processada.
	 * @param valor Valor do objeto para a TAG
	 */
	public void setValor(String tag, String valor) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, ParseException, NoSuchMethodException, SecurityException {
		if (tag == null) {
			return;
		}
		
		// Tags are trimmed here as on registration; unknown tags are ignored.
		Method m = deParaMethod.get(tag.trim());
		Object obj = deParaObjeto.get(tag.trim());
		
		if (m == null) {
			/* tag sem método */
			return;
		}
		
		SAXParserMethod annotation = m.getAnnotation(SAXParserMethod.class);
		setValor(obj, m, valor, annotation.formato(), deParaAtributo.get(tag.trim()));
	}
	
	@SuppressWarnings("unchecked")
	private void setValor(Object obj, Method m, String valor, String formato, String atributo ) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ParseException {

		//verifica se possuiu apenas 1 atributo o metodo
		Class[] tipos = m.getParameterTypes();
		if (tipos.length != 1) {
			throw new IllegalArgumentException("O método " + m.getName() + " da classe " + obj.getClass().getName() + " deve existir apenas um parâmetro de entrada.");
		}
		
		//Dependendo do tipo de parametro, converte a onforme necessario
		//Faz as devidas conversões (Data/Valor monetario)
		if ((valor == null) || (valor.equals("")) || (valor.equals("0000-00-00"))) {
			// Null, empty and "0000-00-00" pass null to the setter, or false to a primitive boolean.
			m.invoke(obj, new Object[]{tipos[0].equals(boolean.class) ? Boolean.FALSE : null});
		}
		else if (tipos[0].equals(Date.class)) {
			//converte a string para DATE
			m.invoke( obj, new Date[]{Format.stringToDate(valor, formato)});
		}
		else if (tipos[0].equals(Integer.class)) {
			BigDecimal b = new BigDecimal(valor);
			// intValueExact throws ArithmeticException for "1.5" or values beyond int range;
			// "10.0" is accepted as 10.
			m.invoke( obj, new Integer[]{b.intValueExact()});
		}
		else if (tipos[0].equals(BigDecimal.class)) {
			BigDecimal b = new BigDecimal(valor);
			m.invoke( obj, new BigDecimal[]{b});
		}
		else if (tipos[0].equals(String.class)) {
			// Appending needs a getter named like the setter with its first "set" replaced by
			// "get", declared in the same class.
			Method mGet = obj.getClass().getDeclaredMethod(m.getName().replaceFirst("set","get"));
			Object current = mGet.invoke(obj);
			/* o valor é concatenado ao valor já existente */
			m.invoke(obj, new String[]{current != null ? current + valor : valor});
		}
		else if ((tipos[0].equals(Boolean.class)) || (tipos[0].equals(boolean.class))) {
			// Anything other than X, SIM, TRUE or VERDADEIRO, in any case, becomes false.
			m.invoke(obj, new Boolean[]{valor.equalsIgnoreCase("X") || valor.equalsIgnoreCase("SIM") ||
				                                    valor.equalsIgnoreCase("TRUE") || valor.equalsIgnoreCase("VERDADEIRO")});
		}
		else {
			if ((atributo == null) || (atributo.equals(""))) {
				throw new IllegalArgumentException("Para atributos do tipo " + tipos[0].toString() + " deve ser especificada a anotação atributo (" + m.getName() + ").");
			}
			
			//para classes que não estão mapeadas, vamos encontrar o indicado pelo atributo e vamos setar o valor
			Method mGet = obj.getClass().getDeclaredMethod(m.getName().replaceFirst("set","get"));
			Object current = mGet.invoke(obj);
			
			// Example: setCliente with atributo "endereco.cidade" ends as
			// obj.getCliente().getEndereco().setCidade(valor); each getter on the way must return
			// non-null.
			String att = atributo.substring(0, atributo.indexOf(".") < 0 ? atributo.length() : atributo.indexOf("."));
			String nomeMethod = "get" + att.substring(0,1).toUpperCase() + att.substring(1);
			mGet = current.getClass().getDeclaredMethod(nomeMethod);
			//Se não existir ponto, então é o que vamos setar
			att = atributo.indexOf(".") > 0 ? atributo.substring(atributo.indexOf(".") + 1) : null;
			setValor(current, current.getClass().getDeclaredMethod(nomeMethod.replaceFirst("get","set"), mGet.getReturnType()), valor, formato, att );
		}
	}
}
