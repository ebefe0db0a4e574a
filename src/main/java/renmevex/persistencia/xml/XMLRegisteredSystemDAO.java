/*
 * Loads the registered systems described in the systems.xml classpath resource into a map keyed by
 * system id, and caches that map in static fields shared by every instance. findRegisteredSystems
 * compares the stored load time with the file's modification time and only calls
 * loadRegisteredSystem when the cache is empty or stale; loadRegisteredSystem parses the XML with
 * DOM and builds one RegisteredSystem per system element.
 */
package renmevex.persistencia.xml;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import renmevex.entidades.RegisteredSystem;
import renmevex.persistencia.RegisteredSystemDAO;
import renmevex.persistencia.exceptions.PersistenciaException;

public class XMLRegisteredSystemDAO implements RegisteredSystemDAO {

    /**
     * Cached map shared by all instances and returned as is, so any change a caller makes to it is
     * seen by later callers.
     */
    private static Map<Integer,RegisteredSystem> REGISTERED_SYSTEM;

    /**
     * Modification time of systems.xml at the last successful load; null until the first load.
     */
    private static Long LOAD_REGISTERED_SYSTEM;

    public Map<Integer,RegisteredSystem> findRegisteredSystems() throws PersistenciaException {
        File file = new File(this.getClass().getClassLoader().getResource(
                "systems.xml").getFile());

        if (REGISTERED_SYSTEM == null || LOAD_REGISTERED_SYSTEM == null
                || LOAD_REGISTERED_SYSTEM < file.lastModified()) {
            synchronized (XMLRegisteredSystemDAO.class) {
                try {
                    // If parsing throws, this assignment and the timestamp update are skipped, so
                    // the previous map stays cached and the next call tries again.
                    REGISTERED_SYSTEM = loadRegisteredSystem(file.getPath());
                } catch (Exception e) {
                    throw new PersistenciaException("Erro carregando sistemas.", e);
                }
                LOAD_REGISTERED_SYSTEM = new Long(file.lastModified());
            }
        }

        return REGISTERED_SYSTEM;
    }

    private Map<Integer,RegisteredSystem> loadRegisteredSystem(String file) throws IOException,
            SAXException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // desativa entidades externas
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);
        Element root = doc.getDocumentElement();

        // Matches system elements at any depth under the root, in document order; the
        // LinkedHashMap keeps that order, and a repeated id replaces the earlier value while
        // keeping the first position.
        NodeList registeredSystems = root.getElementsByTagName("system");

        Map<Integer,RegisteredSystem> registeredSystemsMap = new LinkedHashMap<Integer,RegisteredSystem>();

        for (int i = 0; i < registeredSystems.getLength(); i++) {
            RegisteredSystem registeredSystem = new RegisteredSystem();
            Element system = (Element) registeredSystems.item(i);

            // A missing or non-numeric id throws NumberFormatException, which
            // findRegisteredSystems wraps in PersistenciaException.
            registeredSystem.setId(Integer.parseInt(system.getAttribute("id")));
            registeredSystem.setName(system.getAttribute("name"));
            registeredSystem.setIcone(system.getAttribute("icone"));
            registeredSystem.setContext(system.getAttribute("context"));
            registeredSystem.setAction(system.getAttribute("action"));

            String disablePermission = system.getAttribute("disablePermission");
            // True only for the text true in any letter case, e.g. TRUE gives true while yes or an
            // absent attribute gives false.
            registeredSystem.setDisablePermission(disablePermission != null
                    && !disablePermission.equals("") && disablePermission.equalsIgnoreCase("true"));

            registeredSystemsMap.put(new Integer(registeredSystem.getId()), registeredSystem);
        }

        return registeredSystemsMap;
    }
}
