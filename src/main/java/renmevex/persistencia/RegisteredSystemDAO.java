package renmevex.persistencia;

import java.util.Map;

import renmevex.entidades.RegisteredSystem;
import renmevex.persistencia.exceptions.PersistenciaException;

/**
 * Interface com as regras de negócio que operam na entidade RegisteredSystem.
 */
public interface RegisteredSystemDAO {

	/**
	 * Retorna os RegisteredSystem cadastrados
	 * 
	 * @return Mapa dos sistemas cadastrados
	 * @throws PersistenciaException Problema no manuseio do banco
	 */
    public Map<Integer, RegisteredSystem> findRegisteredSystems() throws PersistenciaException;
}
