/*
 * Implements begin, commit and rollback by delegating each to its own ConnectionPool instance,
 * created together with the object.
 */
package renmevex.persistencia.bd;

import renmevex.persistencia.Transaction;
import renmevex.persistencia.exceptions.PersistenciaException;

public class TransactionBD extends Transaction {

	private ConnectionPool connectionPool = new ConnectionPool();

	@Override
	public void begin() throws PersistenciaException {
		this.connectionPool.begin();
	}

	@Override
	public void commit() throws PersistenciaException {
		this.connectionPool.commit();
	}

	@Override
	public void rollback() throws PersistenciaException {
		this.connectionPool.rollback();
	}
}
