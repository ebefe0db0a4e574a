/*
 * Signals a named SQL statement that could not be found; one constructor names the file that was
 * searched, and the other wraps the underlying cause.
 */
package renmevex.persistencia.exceptions;

public class SQLNaoEncontradoException extends PersistenciaException{

	private static final long serialVersionUID = -2066248836148258024L;
	
	public SQLNaoEncontradoException(String fileName, String sqlName){
		super("'"+ sqlName+"' não encotrada no arquivo '"+fileName+"'");
	}
	
	public SQLNaoEncontradoException(String sqlName, Throwable cause){
		super("'" + sqlName + "' não encotrado.",cause);
	}
}
