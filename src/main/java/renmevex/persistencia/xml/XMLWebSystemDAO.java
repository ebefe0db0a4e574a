/*
 * Builds a WebSystem from the system-conf.xml classpath resource: the root element's attributes
 * give its id, connection settings and labels, a description element gives its text, and a menu
 * element gives a tree of menu items. findWebSystem caches the result in static fields and
 * reparses only when the file's modification time is later than the last load. loadWebSystem
 * stores the parsed root in an instance field that getDescription and getMenuItens read, so those
 * two only work after it is set. getMenuItem and getItens call each other to walk nested menu-item
 * elements.
 */
package renmevex.persistencia.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import renmevex.entidades.ItemMenu;
import renmevex.entidades.Menu;
import renmevex.entidades.WebSystem;
import renmevex.persistencia.WebSystemDAO;
import renmevex.persistencia.exceptions.PersistenciaException;

public class XMLWebSystemDAO implements WebSystemDAO {

    private static WebSystem WEB_SYSTEM;

    /**
     * Modification time of the file at the last successful load; a failed load keeps the previous
     * WebSystem and this timestamp.
     */
    private static Long LOAD_WEB_SYSTEM;

    /**
     * Per instance, unlike the static cache; holds the root of the document this instance parsed
     * most recently, for the helper methods.
     */
    private Element root;

    public WebSystem findWebSystem() throws PersistenciaException {
        File file = new File(this.getClass().getClassLoader().getResource(
                "system-conf.xml").getFile());

        if (WEB_SYSTEM == null || LOAD_WEB_SYSTEM == null
                || LOAD_WEB_SYSTEM < file.lastModified()) {
            synchronized (XMLWebSystemDAO.class) {
                try {
                    WEB_SYSTEM = loadWebSystem(file.getPath());
                } catch (Exception e) {
                    throw new PersistenciaException("Erro carregando web system do xml.", e);
                }
                LOAD_WEB_SYSTEM = new Long(file.lastModified());
            }
        }

        return WEB_SYSTEM;
    }

    private WebSystem loadWebSystem(String file) throws IOException, SAXException,
            ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // desativa entidades externas
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);
        root = doc.getDocumentElement();

        WebSystem system = new WebSystem();

        // A missing or non-numeric id throws NumberFormatException, which findWebSystem wraps in
        // PersistenciaException.
        system.setId(Integer.parseInt(root.getAttribute("id")));
        system.setDataSource(root.getAttribute("data-source"));
        system.setDriverClassName(root.getAttribute("driverClassName"));
        system.setUrl(root.getAttribute("url"));
        system.setUsername(root.getAttribute("username"));
        system.setPassword(root.getAttribute("password"));
        system.setImageHeader(root.getAttribute("image-header"));
        system.setLabel(root.getAttribute("label"));
        system.setName(root.getAttribute("name"));
        system.setSmallLabel(root.getAttribute("small-label"));

        // Must run after root is assigned above; the same holds for the menu call below.
        system.setDescription(getDescription());

        system.setMenu(getMenuItens());

        return system;
    }

    private ItemMenu[] getMenuItens() {
        List<ItemMenu> itensMenuVetor = new ArrayList<ItemMenu>();

        // Takes the first menu element anywhere in the document; without one the system gets an
        // empty menu array rather than null.
        Element menu = (Element) root.getElementsByTagName("menu").item(0);
        NodeList itensMenu;

        if (menu == null) {
            return new ItemMenu[0];
        }

        itensMenu = menu.getElementsByTagName("menu-item");

        for (int i = 0; i < itensMenu.getLength(); i++) {
            Element elemento = (Element) itensMenu.item(i);

            // getElementsByTagName also returns nested items, so only direct children are kept
            // here; e.g. menu > A > B plus menu > C yields A and C, with B attached under A by
            // getMenuItem.
            if (elemento.getParentNode() == menu) {
                itensMenuVetor.add(getMenuItem(elemento));
            }
        }

        ItemMenu[] itensMenuArray = new ItemMenu[itensMenuVetor.size()];
        itensMenuVetor.toArray(itensMenuArray);

        return itensMenuArray;
    }

    private ItemMenu getMenuItem(Element element) {
        ItemMenu item = new ItemMenu();

        item.setActionPermission(element.getAttribute("actionPermission"));
        item.setAction(element.getAttribute("action"));
        item.setDescription(element.getAttribute("description"));
        item.setLabel(element.getAttribute("label"));

        String disablePermission = element.getAttribute("disablePermission");

        item
                .setDisablePermission(disablePermission != null && !disablePermission.equals("")
                        && disablePermission.equalsIgnoreCase("true"));

        /*
         * se o menu tem itens, ele e um menu se nao, nao tem um submenu
         */
        ItemMenu itens[] = getItens(element);
        // An item with direct menu-item children becomes a Menu that copies only action,
        // description and label plus those children; the actionPermission and disablePermission
        // read above are not carried over.
        if (itens.length > 0) {
            Menu menu = new Menu();

            menu.setAction(item.getAction());
            menu.setDescription(item.getDescription());
            menu.setLabel(item.getLabel());
            menu.setItens(itens);

            return menu;
        } else {
            return item;
        }
    }

    private ItemMenu[] getItens(Element element) {
        NodeList itensNode = element.getElementsByTagName("menu-item");
        Vector<ItemMenu> itensVetor = new Vector<ItemMenu>();

        for (int i = 0; i < itensNode.getLength(); i++) {
            Element itemElement = (Element) itensNode.item(i);

            // Same direct-child filter as getMenuItens, so each nested level is built once, by the
            // recursive call for its own parent.
            if (itemElement.getParentNode() == element) {
                ItemMenu item = getMenuItem(itemElement);

                itensVetor.add(item);
            }
        }

        itensVetor.trimToSize();

        ItemMenu[] itens = new ItemMenu[itensVetor.size()];
        itensVetor.copyInto(itens);

        return itens;
    }

    private String getDescription() {
        // First description element in document order; returns null when there is none, otherwise
        // the joined and trimmed values of its child nodes, e.g. '  Portal web ' becomes 'Portal
        // web'.
        Element description = (Element) root.getElementsByTagName("description").item(0);

        if (description == null) {
            return null;
        }

        NodeList nodeDescription = description.getChildNodes();

        String auxDescription = "";

        for (int i = 0; i < nodeDescription.getLength(); i++) {
            auxDescription += nodeDescription.item(i).getNodeValue();
        }

        return auxDescription.trim();
    }
}
