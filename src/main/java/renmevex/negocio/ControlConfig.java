/*
 * Business facade over XML-backed DAOs for the web system settings, the tips and the registered
 * systems. Each method reads through to its DAO and keeps no copy of the result itself, and
 * persistence failures propagate as PersistenciaException.
 */
package renmevex.negocio;

import java.util.Date;
import java.util.Map;
import java.util.Random;

import renmevex.entidades.RegisteredSystem;
import renmevex.entidades.Tip;
import renmevex.entidades.WebSystem;
import renmevex.persistencia.RegisteredSystemDAO;
import renmevex.persistencia.TipDAO;
import renmevex.persistencia.WebSystemDAO;
import renmevex.persistencia.exceptions.PersistenciaException;
import renmevex.persistencia.xml.XMLRegisteredSystemDAO;
import renmevex.persistencia.xml.XMLTipDAO;
import renmevex.persistencia.xml.XMLWebSystemDAO;

public class ControlConfig {
	private WebSystemDAO webSystemDAO = new XMLWebSystemDAO();
	private TipDAO tipDAO = new XMLTipDAO();
	private RegisteredSystemDAO registeredSystemDAO = new XMLRegisteredSystemDAO();

	public WebSystem findWebSystem() throws PersistenciaException {
		return webSystemDAO.findWebSystem();
	}
	
	public Tip[] findTips() throws PersistenciaException {
		return tipDAO.findTips();
	}

	/**
	 * Loads all tips on every call and picks one uniformly, seeding a new Random with the current
	 * time in milliseconds; with 4 tips i is 0 to 3, and an empty array makes nextInt throw
	 * IllegalArgumentException.
	 */
	public Tip findRandomTip() throws PersistenciaException {
		Tip[] tips = tipDAO.findTips();
		
		Random r = new Random(new Date().getTime());
		int i = r.nextInt(tips.length);
		
		return tips[i];
	}

	public Map<Integer, RegisteredSystem> findRegisteredSystems() throws PersistenciaException {
		return registeredSystemDAO.findRegisteredSystems();
	}
}
