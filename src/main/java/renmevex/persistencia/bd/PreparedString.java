/*
 * Turns SQL text with named placeholders into a JDBC PreparedStatement or CallableStatement.
 * Values are stored by name through setVariable. On binding, every $!{name} is first pasted into
 * the text as the string form of its value. Then every ${name} is replaced by '?' and its name is
 * appended to varIndex, so position i+1 gets the value of the i-th name. Names containing a dot
 * are read as property paths and resolved through PropertyEvaluate against the variables map; the
 * text is rewritten in place, so after the first bind it holds '?' marks and later binds reuse the
 * names already in varIndex.
 */
package renmevex.persistencia.bd;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renmevex.negocio.PropertyEvaluate;
import renmevex.persistencia.exceptions.PersistenciaException;

public class PreparedString {
	
	/**
	 * Type markers for the Date overload of setVariable: DATE binds as java.sql.Date and DATE_TIME
	 * as Timestamp. They are compared with equals, so only their values matter.
	 */
	public static final Integer DATE_TIME = new Integer(1);
	public static final Integer DATE = new Integer(2);
	
	/**
	 * Holds the SQL. bind replaces it with the substituted form, so getSql returns the placeholder
	 * text before binding and the '?' text after.
	 */
	private String text = null;
	private Map<String, Object> variables = null;
	/**
	 * Maps generated-key column names (keys) to the attribute paths of the object that receives
	 * them. When it is non-empty, the statement is prepared to return those columns.
	 */
	private Map<String, String> map;
	/**
	 * Date type per variable name, filled only by the Date overload of setVariable; names absent
	 * here bind as Timestamp.
	 */
	private Map<String, Integer> types = null;
	
	// mantém a ordem em que as variáveis são apresentadas
	private List<String> varIndex = null;
	
	public PreparedString(String text) {
		this.text = text;
		varIndex = new ArrayList<String>();
		map = new HashMap<String, String>();
	}

	/**
	 * Stores or overwrites the value for a name and returns this for chaining; the map is created
	 * on first use. Overwriting is what lets one instance be run again with a new value.
	 */
	public PreparedString setVariable(String varName, Object value) {
		if (this.variables == null) {
			this.variables = new HashMap<String, Object>();
		}
		variables.put(varName, value);
		return this;
	}
	
	/**
	 * Atribui um valor a uma propriedade
	 * 
	 * @param varName o nome da propriedade
	 * @param value o seu valor
	 * @param type o tipo da propriedade
	 */
	public PreparedString setVariable(String varName, Date value, Integer type){
		// Rejects any type other than the two constants before anything is stored, so a rejected
		// call leaves the variables unchanged.
		if (! type.equals(DATE)
				&& ! type.equals(DATE_TIME)) {
			throw new IllegalArgumentException("O atributo type só pode receber as seguintes constantes: DATE ou DATE_TIME");
		}
		
		if (this.types == null) {
			this.types = new HashMap<String, Integer>();
		}
		setVariable(varName, value);
		this.types.put(varName, type);
		
		return this;
	}
	
	public void setMap(String nomeColuna, String nomeAtributo) {
		this.map.put(nomeColuna, nomeAtributo);
	}
	
	public String getMap(String nomeColuna) {
		return this.map.get(nomeColuna);
	}
	
	public boolean existsMap() {
		return ! this.map.isEmpty();
	}

	/**
	 * Binds the text, prepares it, then sets each parameter from varIndex in order. Names without
	 * a dot are read straight from variables; dotted names go through PropertyEvaluate, and any
	 * failure there becomes an SQLException. On an SQLException while setting parameters the
	 * statement is closed before rethrowing, so the caller never receives a half-bound statement.
	 */
	public PreparedStatement toPreparedStatement(Connection conn) throws SQLException {

		this.bind();

		// With a map, its keys are passed as the column names whose generated values the driver
		// should return; insert in RepositorioBD reads them afterwards.
		PreparedStatement pstmt = (this.map.isEmpty() ? conn.prepareStatement(text) : conn.prepareStatement(text, this.map.keySet().toArray(new String[0])));

		// cria um PropertyEvaluate para tratar as propriedades de objeto passadas
		PropertyEvaluate pEval = new PropertyEvaluate(this.variables);

		if (this.varIndex != null) {
			try {
				for (int i = 0; i < this.varIndex.size(); i++) {
					String e = this.varIndex.get(i);
					if (e.indexOf(".") == -1) {
						setObject(i + 1, e, this.variables.get(e), pstmt);
					}else {
						try {
							setObject(i + 1, e, pEval.evaluate(e), pstmt);
						}catch (Exception exc) {
							throw new SQLException("Express\u00e3o inv\u00e1lida no SQL: " + exc);
						}
					}
				}
			} catch (SQLException exc) {
				pstmt.close();
				throw exc;
			}
			return pstmt;
		}
		return pstmt;
	}

	/**
	 * Same binding steps as toPreparedStatement but prepares a call; the generated-key map is not
	 * used here.
	 */
	public CallableStatement toPreparedCallStatement(Connection conn) throws SQLException {

		this.bind();

		CallableStatement pstmt = conn.prepareCall(text);

		// cria um PropertyEvaluate para tratar as propriedades de objeto passadas
		PropertyEvaluate pEval = new PropertyEvaluate(this.variables);

		if (this.varIndex != null) {
			try {
				for (int i = 0; i < this.varIndex.size(); i++) {
					String e = this.varIndex.get(i);
					if (e.indexOf(".") == -1) {
						setObject(i + 1, e, this.variables.get(e), pstmt);
					} else {
						try {
							setObject(i + 1, e, pEval.evaluate(e), pstmt);
						} catch (Exception exc) {
							throw new SQLException("Express\u00e3o inv\u00e1lida no SQL: "
									+ exc);
						}
					}
				}
			} catch (SQLException exc) {
				pstmt.close();
				throw exc;
			}
			return pstmt;
		}
		return pstmt;
	}

	@Override
	public String toString() {
		// Calls bind, so printing the object also rewrites text in place and fills varIndex.
		bind();
		return text;
	}

	/**
	 * Busca os nomes das variáveis do SQL.
	 */
	protected List<String> getNamesParameters() {
		// Scans the current text, collecting all ${...} names in order, then all $!{...} names;
		// once bind has run, no ${...} remain to be found.
		List<String> names = new ArrayList<String>();
		
		Pattern pattern = Pattern.compile("\\$\\{[^\\}]*\\}",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			names.add(matcher.group().replaceAll("[${]", "").replaceAll("[}]", ""));
		}
		
		pattern = Pattern.compile("\\$\\!\\{[^\\}]*\\}");
		matcher = pattern.matcher(text);
		
		while (matcher.find()) {
			names.add(matcher.group().replaceAll("[$!{]", "").replaceAll("[}]", ""));
		}
		
		return names;
	}

	/**
	 * Retorna os valores de cada parâmetro.
	 */
	public List<Object> getValuesVariables() throws PersistenciaException {
		
		// Binds only when no names were recorded yet, such as on a fresh instance. Values come
		// back in the same order as the '?' marks.
		if (this.varIndex == null || this.varIndex.isEmpty()) this.bind();

		List<Object> values = new ArrayList<Object>();

		// cria um PropertyEvaluate para tratar as propriedades de objeto passadas
		PropertyEvaluate pEval = new PropertyEvaluate(this.variables);

		if (this.varIndex != null) {
			for (int i = 0; i < this.varIndex.size(); i++) {
				String e = this.varIndex.get(i);
				if (e.indexOf(".") == -1) {
					values.add(this.variables.get(e));
				} else {
					try {
						values.add(pEval.evaluate(e));
					} catch (Exception exc) {
						throw new PersistenciaException(
								"Express\u00e3o inv\u00e1lida no SQL: " + exc);
					}
				}
			}
			return values;
		}
		return values;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}
	
	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}

	public String getSql() {
		return text;
	}

	private void bind() {
		// Without any variables nothing is substituted and the placeholders stay in the text.
		if (this.variables != null) {
			// Literal substitution repeats until a pass finds no $!{...}, so a value whose string
			// form itself contains $!{other} is expanded on the next pass.
			while (true) {
				int cont = this.bindLiterals();
				if (cont == 0) {
					break;
				}
			}
			this.bindVariables();
		}
	}

	/**
	 * Makes one pass over the text as it was when the matcher was created. For each $!{name} it
	 * checks that the root name was supplied, else it throws IllegalArgumentException. It then
	 * pastes the value's toString, or an empty string for null, over every copy of that
	 * placeholder. It returns the number of matches, which bind uses to decide whether to run
	 * another pass.
	 */
	private int bindLiterals() {
		
		String patternStr = "\\$\\!\\{[^\\}]*\\}";
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(text);

		int cont = 0;

		while (matcher.find()) {
			cont++;
			String patStr = matcher.group();
			String varName = patStr.replaceAll("[$!{]", "").replaceAll("[}]", "");

			// For 'cliente.nome' the root is 'cliente', which must be a key of variables; the rest
			// is resolved by PropertyEvaluate.
			String[] array = varName.split("[.]");
			if ((array.length == 0 && !this.variables.containsKey(varName))
					|| !this.variables.containsKey(array[0]))
				throw new IllegalArgumentException("\nLITERAL '" + varName
						+ "' n\u00e3o foi fornecido.");

			// cria um PropertyEvaluate para tratar as propriedades de objeto
			// passadas
			PropertyEvaluate pEval = new PropertyEvaluate(this.variables);

			if (varName.indexOf(".") == -1) {
				this.text = replace(text, patStr,
						this.variables.get(varName) == null ? ""
								: this.variables.get(varName).toString());
			} else {
				try {
					this.text = replace(text, patStr,
							pEval.evaluate(varName) == null ? "" : pEval.evaluate(
									varName).toString());
				} catch (NoSuchFieldException e) {
					throw new IllegalArgumentException(e.getMessage());
				}
			}
		}
		return cont;
	}

	/**
	 * Records each ${name} in order of appearance into varIndex, checking that its root name was
	 * supplied, and then swaps all of them for '?'. For 'WHERE a = ${x} AND b = ${y.z}', varIndex
	 * gains x then y.z and the text becomes 'WHERE a = ? AND b = ?'.
	 */
	private void bindVariables() {

		// substitui todos os binds -- ${nomepropriedade} -- por interrogações.
		String patternStr = "\\$\\{[^\\}]*\\}";

		Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);

		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {

			String aux = matcher.group().replaceAll("[${]", "").replaceAll("[}]","");
			this.varIndex.add(aux);

			String[] array = aux.split("[.]");

			if ((array.length == 0 && !this.variables.containsKey(aux))
					|| !this.variables.containsKey(array[0])) {
				throw new IllegalArgumentException("\nVari\u00e1vel '"
						+ aux + "' n\u00e3o foi fornecida.");
			}
		}
		// replaceAll resets the matcher and rewrites the whole text at once, only after every name
		// has passed the check.
		text = matcher.replaceAll("?");
	}

	/**
	 * Replaces every literal occurrence, without regex, scanning left to right. For str 'a=$!{x}
	 * or b=$!{x}', pattern '$!{x}' and replace '5', the result is 'a=5 or b=5'.
	 */
	private String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	/**
	 * Picks the JDBC setter from the runtime class of the value. A null value matches no
	 * instanceof test and reaches its own branch, where it is bound through setString. Unlisted
	 * classes such as BigDecimal go to setObject.
	 */
	private void setObject(int idx, String name, Object obj, PreparedStatement pst) throws SQLException {

		if (obj instanceof Double) {
			Double doubleCurrent = (Double) obj;
			pst.setDouble(idx, doubleCurrent.doubleValue());
		} else if (obj instanceof Boolean) {
			Boolean booleanCurrent = (Boolean) obj;
			pst.setBoolean(idx, booleanCurrent.booleanValue());
		} else if (obj instanceof Byte) {
			Byte byteCurrent = (Byte) obj;
			pst.setByte(idx, byteCurrent.byteValue());
		} else if (obj instanceof Float) {
			Float floatCurrent = (Float) obj;
			pst.setFloat(idx, floatCurrent.floatValue());
		} else if (obj instanceof Integer) {
			Integer integerCurrent = (Integer) obj;
			pst.setInt(idx, integerCurrent.intValue());
		} else if (obj instanceof Long) {
			Long longCurrent = (Long) obj;
			pst.setLong(idx, longCurrent.longValue());
		} else if (obj instanceof Short) {
			Short shortCurrent = (Short) obj;
			pst.setShort(idx, shortCurrent.shortValue());
		} else if (obj instanceof Date) {
			// A Date binds as java.sql.Date only when its name was registered as DATE; DATE_TIME
			// and unregistered names bind as Timestamp, both with the default Calendar.
			if (this.types != null
					&& this.types.get(name) != null
					&& this.types.get(name).equals(DATE)) {
				java.sql.Date dateCurrent = new java.sql.Date(((Date) obj)
						.getTime());
				pst.setDate(idx, dateCurrent, Calendar.getInstance());
			} else {
				Timestamp dateCurrent = new Timestamp(((Date) obj).getTime());
				pst.setTimestamp(idx, dateCurrent, Calendar.getInstance());
			}
		} else if (obj instanceof String) {
			pst.setString(idx, (String) obj);
		} else if (obj == null) {
			pst.setString(idx, null);
		} else {
			pst.setObject(idx, obj);
		}
	}
}
