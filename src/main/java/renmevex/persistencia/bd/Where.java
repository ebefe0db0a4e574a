/*
 * Builds the text of a SQL WHERE fragment one condition at a time, adding each condition only when
 * its variable has a value. Values are looked up by evaluating the variable name against the map
 * given to the constructor. The value itself is never written into the text; a ${variavel}
 * placeholder is written instead. abrirParentese and fecharParentese bracket a group, and the '('
 * is only written once a condition actually arrives inside it. toString(int) then adds WHERE or a
 * connective in front of the whole fragment.
 */
package renmevex.persistencia.bd;

import java.util.Map;

import renmevex.negocio.PropertyEvaluate;
import renmevex.persistencia.exceptions.PersistenciaException;

public class Where{
	/**
	 * Sets where addLike puts the '%' wildcard: LEFT puts it before the value, RIGHT puts it
	 * after, and ALL does both.
	 */
	public static final int LIKE_LEFT = 1;
	public static final int LIKE_RIGHT = 2;
	public static final int LIKE_ALL = 3;
	public static final String MAIOR = ">";
	public static final String MAIOR_IGUAL = ">=";
	public static final String MENOR = "<";
	public static final String MENOR_IGUAL = "<=";
	public static final String IGUAL = "=";
	public static final String DIFERENTE = "<>";
	public static final String IS_NULL = "IS NULL";
	public static final String IS_NOT_NULL = "IS NOT NULL";
	/**
	 * Connectives that join a condition to the previous one; WHERE is only used as the prefix
	 * passed to toString(int).
	 */
	public static final int AND = 1;
	public static final int OR = 2;
	public static final int WHERE = 3;
	
	private StringBuilder where = new StringBuilder();
	/**
	 * Set by abrirParentese and cleared by the next literal, so a group that receives no condition
	 * writes neither '(' nor ')'.
	 */
	private boolean abriuParentese;
	/**
	 * Connective text captured when the group is opened; it is empty if nothing had been appended
	 * yet.
	 */
	private String operadorParentese;
	private PropertyEvaluate pEval;
	
	public Where(Map<String, Object> variaveis){
		pEval = new PropertyEvaluate(variaveis);
	}
	
	public void addLike(String coluna, String variavel)throws PersistenciaException{
		addLike(coluna, variavel,AND, LIKE_ALL);
	}
	
	public void addLike(String coluna, String variavel, int operador)throws PersistenciaException{
		addLike(coluna, variavel,operador, LIKE_ALL);
	}
	
	/**
	 * Adds the condition whenever the value is non-null, so unlike addCondicao an empty string
	 * still counts. Example: column NOME, variable nome and LIKE_ALL give " UPPER(NOME) LIKE '%'
	 * || UPPER(${nome}) || '%'".
	 */
	public void addLike(String coluna, String variavel, int operador, int tipo ) throws PersistenciaException{
		if( getValor(variavel)!=null ){
			variavel = (tipo==LIKE_LEFT||tipo==LIKE_ALL ? "'%' || " : "")+"UPPER(${"+variavel+"})"+(tipo==LIKE_RIGHT||tipo==LIKE_ALL ? " || '%'" : "");
			addLiteral(" UPPER("+coluna+") LIKE "+variavel, operador);
		}
	}
	
	public void addCondicao(String coluna, String variavel)throws PersistenciaException{
		addCondicao(coluna, variavel,IGUAL, AND);
	}
	
	public void addCondicao(String coluna, String variavel, int operador) throws PersistenciaException{
		addCondicao(coluna, variavel,IGUAL, operador);
	}
	
	public void addCondicao(String coluna, String variavel, String comparador) throws PersistenciaException{
		addCondicao(coluna, variavel,comparador, AND);
	}
	
	/**
	 * An empty string is treated as absent, so a blank optional filter adds nothing; otherwise the
	 * text written is, for example, "ID >= ${id}".
	 */
	public void addCondicao(String coluna, String variavel, String comparador, int operador ) throws PersistenciaException{
		Object valor = getValor(variavel);
		if( valor instanceof String && valor.toString().equals("") )
			valor = null;
		if( valor!=null ){
			addLiteral(coluna+" "+comparador+" ${"+variavel+"}", operador);
		}
	}
	
	/**
	 * Any failure in the evaluator is rethrown as PersistenciaException, with the original
	 * exception's text in the message.
	 */
	public Object getValor(String variavel) throws PersistenciaException{
		try {
			return pEval.evaluate(variavel);
		} catch (Exception exc) {
			throw new PersistenciaException("Expressão inválida no SQL: "+exc);
		}
	}
	
	
	
	public void addLiteral(String literal){
		addLiteral(literal,AND);
	}
	
	/**
	 * When a group is pending, its connective and '(' are written first. getOperador then returns
	 * an empty string because the flag is still set, so the first condition inside a group has no
	 * leading AND or OR. Each literal ends with a newline.
	 */
	public void addLiteral(String literal, int operador){
		if( abriuParentese )
			where.append(operadorParentese+"(");
		where.append(getOperador(operador)+literal+"\n");
		abriuParentese = false;
	}
	
	public void addIs(String coluna, String tipoIs){
		addIs(coluna, tipoIs, AND);
	}
	
	public void addIs(String coluna, String tipoIs, int operador){
		addLiteral(coluna+" "+tipoIs, operador);
	}
	
	public void abrirParentese(int operador){
		operadorParentese = getOperador(operador);
		abriuParentese = true;
	}
	
	/**
	 * Appends ')' only if a condition was written since the group was opened; otherwise it just
	 * cancels the pending group.
	 */
	public void fecharParentese(){
		if( !abriuParentese )
			where.append(") ");
		abriuParentese = false;
	}
	
	/**
	 * The very first condition, and the first one inside a group, get no connective; any value
	 * other than AND is written as OR.
	 */
	private String getOperador(int operador){
		return where.length()==0 || abriuParentese ? "" : operador==AND ? "AND " : "OR ";  
	}
	
	/**
	 * WHERE puts the keyword in front; AND or OR puts that connective in front, so the fragment
	 * can be joined to an existing clause. An empty builder gives "".
	 */
	public String toString(int prefixo){
		if( isEmpty() )
			return "";
		return (prefixo==WHERE ? "WHERE " : getOperador(prefixo))+where.toString();
	}
	
	public String toString(){
		return where.toString();
	}
	
	public boolean isEmpty(){
		if( where.length()==0 ) return true;
		return false;
	}


}
