package renmevex.persistencia;

import renmevex.persistencia.bd.TransactionBD;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Objeto que especifica o manuseio da transação no banco de dados.
 */
public abstract class Transaction {
	
	/**
	 * Inicia a transação
	 * 
	 * @throws PersistenciaException
	 * @see Transaction#createTransaction
	 */
	public abstract void begin() throws PersistenciaException;
	
	/**
	 * Efetiva a transação atual
	 * 
	 * @throws PersistenciaException
	 */
	public abstract void commit() throws PersistenciaException;

	/**
	 * Cancela a transação atual
	 * 
	 * @throws PersistenciaException
	 */
	public abstract void rollback() throws PersistenciaException;

	/**
	 * Cria um novo objeto de transação
	 * 
	 * @return uma nova transação
	 */
	public static Transaction createTransaction() {
		//
		// Apenas o banco de dados é usado para transação,
		// então cria diretamente o TransactionBD.
		//
		return new TransactionBD();
	}
}
