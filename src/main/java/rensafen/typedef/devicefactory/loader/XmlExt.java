package rensafen.typedef.devicefactory.loader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers that look only at the direct children of an element, so a name nested deeper (an
 * argument's name inside an action, say) is never taken for the element's own.
 */
public class XmlExt {

    /**
     * Returns the first direct child element with this tag name, or null.
     */
    public static Element getChild(Element element, String name) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * Returns the untrimmed text of the first direct child with this tag name, or null when there
     * is none.
     */
    public static String getValue(Element element, String name) {
        Element child = getChild(element, name);
        return child == null ? null : child.getTextContent();
    }
}
