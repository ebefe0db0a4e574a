package renmevex.persistencia;

import renmevex.entidades.Tip;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Interface com as regras de negócio que operam na entidade Tip.
 */
public interface TipDAO {

	/**
	 * Retorna as dicas cadastradas
	 * 
	 * @return Lista das dicas cadastradas
	 * @throws PersistenciaException Problema no manuseio do banco
	 */
    public Tip[] findTips() throws PersistenciaException;
}
