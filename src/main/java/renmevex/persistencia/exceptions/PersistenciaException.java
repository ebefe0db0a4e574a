package renmevex.persistencia.exceptions;

/**
 * Falha no manuseio da persistência (banco de dados, arquivos XML, SQL nomeada).
 */
public class PersistenciaException extends Exception {

	private static final long serialVersionUID = 4120917634810583237L;

	public PersistenciaException(String message) {
		super(message);
	}

	public PersistenciaException(String message, Throwable cause) {
		super(message, cause);
	}

	public PersistenciaException(Throwable cause) {
		super(cause);
	}
}
