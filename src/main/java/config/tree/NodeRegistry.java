/*
 * Maps names to nodes that a subclass supplies once through defineNodes during construction;
 * findNode returns null for unknown names.
 */
package config.tree;

import java.util.HashMap;

abstract public class NodeRegistry {
    private HashMap<String, TableNode> nodes = new HashMap<String, TableNode>();

    protected abstract void defineNodes(HashMap<String, TableNode> nodes);

    protected NodeRegistry() {
        // This runs before any subclass field initializers, so defineNodes must not depend on the
        // subclass's own instance fields.
        defineNodes(nodes);
    }

    public TableNode findNode(String nodeName) {
        if (nodes.containsKey(nodeName)) {
            return nodes.get(nodeName);
        }
        return null;
    }
}
