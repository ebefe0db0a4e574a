package renmevex.persistencia;

import renmevex.entidades.WebSystem;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Interface com as regras de negócio que operam na entidade WebSystem.
 */
public interface WebSystemDAO {

	/**
	 * Retorna o objeto WebSystem
	 * 
	 * @return Objeto encontrado
	 * @throws PersistenciaException Problema no manuseio do banco
	 */
    public WebSystem findWebSystem() throws PersistenciaException;
}
