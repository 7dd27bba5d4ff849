package config.tree;

import capability.CapabilityRecord;
import format.ValueFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableNode extends CapabilityRecord.Entry {
    public enum NodeType {
        Scalar,
        TableEntry,
        Table
    }

    static public class Style {
        public int spacing = 10;

        public int limit = 200;

    }

    private NodeType type;
    private String value;
    private Style style = new Style();
    private List<TableNode> children;
    protected TableNode parent;

    /**
     * \brief Creates a named node of the given type
     * \param [in] name Name for the node
     * \remarks A scalar node gets ".0" appended to its name; a table starts with no children.
     */
    public TableNode(NodeType nodeType, String name) {
        // A table gets a growable list; every other node gets a fixed-size list holding only
        // itself, so adding children to it throws UnsupportedOperationException.
        type = nodeType;
        if (type == NodeType.Table) {
            children = new ArrayList<TableNode>();
            value = name;
        } else {
            children = Arrays.asList(this);
            if (type == NodeType.Scalar) {
                // For example, a scalar named "x" is stored as "x.0".
                value = name + ".0";
            } else {
                value = name;
            }
        }
    }

    /**
     * \brief Creates a named table node
     * \param [in] name Name for the table
     * \param [in] size Number of entries to create as children, named name.1 to name.size
     * \remarks Each entry delegates its callbacks to this table.
     */
    public TableNode(String name, int size) {
        this(NodeType.Table, name);
        // The loop runs from 1 to size inclusive, so size 3 gives entries name.1, name.2 and
        // name.3. A size of zero or less adds no entries.
        for (int i = 1; i < size + 1; ++i) {
            String index = Integer.toString(i);
            children
                .add(new TableNode(name + "." + index, this) {

                    @Override
                    public boolean accepts(CapabilityRecord  capability) {
                        return parent.accepts(capability);
                    }

                    @Override
                    public boolean visitValue(CapabilityRecord  capability, String linePrefix,
                                              ValueFormat bidiFormat) {
                        return parent.visitValue(capability, linePrefix, bidiFormat);
                    }

                    @Override
                    public void reset() {
                        parent.reset();
                    }
                });
        }
    }

    /**
     * This is used only for table entries. It leaves children null, which is why getChildren never
     * returns that field for a non-table node.
     */
    private TableNode(String name, TableNode parent) {
        this.parent = parent;
        type = NodeType.TableEntry;
        value = name;
    }

    /**
     * \brief Checks whether the node accepts the given record
     * \remarks Accepts anything by default; table entries delegate to their table.
     */
    public boolean accepts(CapabilityRecord capability) {
        return true;
    }

    /**
     * \brief Passes the given row and format to the record
     * \return False when there is no record, true otherwise
     */
    public boolean visitValue(CapabilityRecord capability, String row, ValueFormat bidiFormat) {
        // A null record is reported as false and never dereferenced.
        if (capability == null) {
            return false;
        }

        capability.putValue(row, bidiFormat);
        return true;
    }

    /**
     * \brief Retrieves children of the node
     * \remarks A table returns its entries; any other node returns a list holding only itself.
     */
    public List<TableNode> getChildren() {
        // For a non-table node this builds a new single-element list on each call, and that list
        // cannot be resized.
        if (type == NodeType.Table) {
            return children;
        } else {
            return Arrays.asList(this);
        }
    }

    /**
     * \brief Retrieves string name of the node
     */
    public String getValue() {
        return value;
    }

    /**
     * \brief Retrieves style of the node
     */
    public Style getStyle() {
        return style;
    }

    /*
     * \remarks Callback to reset state of the node; does nothing by default
     */
    public void reset() {}
}
