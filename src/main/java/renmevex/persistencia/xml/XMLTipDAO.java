/*
 * Reads the tips.xml classpath resource into an array of Tip objects and caches it in static
 * fields shared by every instance, reparsing only when the file's modification time is later than
 * the last load. loadTips parses the document with DOM and, for each tip element, takes its name
 * attribute and the trimmed text of its content and shockwave child elements through getContent
 * and getShockwave.
 */
package renmevex.persistencia.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import renmevex.entidades.Tip;
import renmevex.persistencia.TipDAO;
import renmevex.persistencia.exceptions.PersistenciaException;

public class XMLTipDAO implements TipDAO {

    private static Tip[] TIPS;
    
    /**
     * Modification time recorded after the last successful load; a failed load leaves both this
     * and TIPS unchanged, so the next call retries.
     */
    private static Long LOAD_TIPS;

    public Tip[] findTips() throws PersistenciaException {
        File file = new File(this.getClass().getClassLoader().getResource(
                "tips.xml").getFile());

        if (TIPS == null || LOAD_TIPS == null || LOAD_TIPS < file.lastModified()) {
            synchronized (XMLTipDAO.class) {
                try {
                    TIPS = loadTips(file.getPath());
                } catch (Exception e) {
                    throw new PersistenciaException("Erro carregando dicas.", e);
                }
                LOAD_TIPS = new Long(file.lastModified());
            }
        }

        return TIPS;
    }

    private Tip[] loadTips(String file) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // desativa entidades externas
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);
        Element root = doc.getDocumentElement();

        NodeList tips = root.getElementsByTagName("tip");

        // Sized by the count of tip elements at any depth, so index i holds the i-th tip in
        // document order.
        Tip[] tipsArray = new Tip[tips.getLength()];

        for (int i = 0; i < tips.getLength(); i++) {
            Tip tip = new Tip();
            Element tipElement = (Element) tips.item(i);

            tip.setName(tipElement.getAttribute("name"));
            tip.setContent(getContent(tipElement));
            tip.setShockwave(getShockwave(tipElement));

            tipsArray[i] = tip;
        }

        return tipsArray;
    }
    
    private String getContent (Element tip) {
        // Uses the first content element under the tip; a tip without one leaves content null, the
        // next call throws, and findTips reports that as a PersistenciaException.
        Element content = (Element) tip.getElementsByTagName("content").item(0);
        NodeList nodeContent = content.getChildNodes();
        
        String auxContent = "";
        
        for (int i = 0; i < nodeContent.getLength(); i++) {
            // Joins the values of all child nodes, e.g. text '  Hello ' plus CDATA 'world' plus
            // text ' ' gives '  Hello world ', trimmed to 'Hello world'.
            auxContent += nodeContent.item(i).getNodeValue();
        }
        
        return auxContent.trim();
    }
    
    private String getShockwave (Element tip) {
        // Same rules as getContent, applied to the first shockwave element under the tip.
        Element shockwave = (Element) tip.getElementsByTagName("shockwave").item(0);
        NodeList nodeShockwave = shockwave.getChildNodes();
        
        String auxShockwave = "";
        
        for (int i = 0; i < nodeShockwave.getLength(); i++) {
            auxShockwave += nodeShockwave.item(i).getNodeValue();
        }
        
        return auxShockwave.trim();
    }
}
