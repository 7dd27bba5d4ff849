/*
 * Models a local-print element of a job template as a tree of DOM wrappers. The constructor finds
 * the Copies, EnableCollation, Plex, Finishing, AutoRotation and PageSet children and checks each
 * with CAssert.assertNotNull; PageSet and Nup in turn load their Nup and Faces children, so the
 * document must already hold those elements. Input tray and staple elements are not read from the
 * document but built by the create methods. Nested enums turn device parameter strings into the
 * values these elements carry, and each setter updates a Java field and the matching namespaced
 * attribute.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CAutoRotationDirection;
import moral.CCollation;
import moral.CDOMElement;
import moral.CNumberUpFaces;
import moral.CNumberUpOrder;
import moral.CNumberUpStartPosition;
import moral.CSimpleElement;
import moral.CStaple;

import org.w3c.dom.Element;

public class LocalPrint extends CDOMElement {
    /**
     * Simple element for the AutoRotation child. Its baseSide field is filled only by setBaseSide,
     * so getBaseSide returns null for an element just loaded from the document.
     */
    public static class AutoRotation extends CSimpleElement {
        protected String baseSide;

        public AutoRotation(Element e) {
            super(e);
        }

        public String getBaseSide() {
            return baseSide;
        }

        /**
         * Base side values written to the baseSide attribute. In fromParameter the parameter Auto
         * becomes BOUND, because there is no constant called Auto.
         */
        public enum BaseSide {
            LEFT("Left"),
            RIGHT("Right"),
            BOUND("Bound"),
            DEFAULT("Default");

            private final String value;

            private BaseSide(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            /**
             * Linear search by stored string; null or any string outside the four values throws
             * IllegalArgumentException with that input.
             */
            public static BaseSide fromValue(String v) {
                for (BaseSide b: BaseSide.values()) {
                    if (b.value.equals(v)) {
                        return b;
                    }
                }
                throw new IllegalArgumentException(v);
            }

            private static final Map<String, BaseSide> mParameterMap
                    = new HashMap<String, BaseSide>();

            static {
                // Parameter names differ from the stored values: LeftEdge gives LEFT, stored as
                // Left, and DeviceDefault gives DEFAULT, stored as Default.
                mParameterMap.put("Auto", BOUND);
                mParameterMap.put("LeftEdge", LEFT);
                mParameterMap.put("RightEdge", RIGHT);
                mParameterMap.put("DeviceDefault", DEFAULT);
            }

            /**
             * Checks the string with CAutoRotationDirection before the lookup; a key missing from
             * the map returns null from the HashMap.
             */
            public static BaseSide fromParameter(String s) {
                CAssert.assertTrue(CAutoRotationDirection.isValid(s));
                return mParameterMap.get(s);
            }
        }

        /**
         * Stores the string form rather than the enum, then writes that same string as the
         * attribute. A null argument fails on value() before either the field or the attribute
         * changes.
         */
        public void setBaseSide(BaseSide baseSide) {
            this.baseSide = baseSide.value();
            setAttributeNS(INamespace.URI, INamespace.PREFIX, "baseSide", baseSide.value());
        }

        /**
         * Writes the text of the given AutoRotationType through the inherited string setValue.
         */
        public void setValue(AutoRotationType valueElementName) {
            setValue(valueElementName.value());
        }
    }

    /**
     * Simple element for EnableCollation. Its text is either the Auto value from Type or a choice
     * the caller derives from a collation parameter with booleanFromParameter.
     */
    public static class EnableCollation extends CSimpleElement {
        public EnableCollation(Element e) {
            super(e);
        }

        public enum Type {
            AUTO("Auto");

            private final String value;

            private Type(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            public static Type fromValue(String v) {
                for (Type t: Type.values()) {
                    if (t.value.equals(v)) {
                        return t;
                    }
                }
                throw new IllegalArgumentException(v);
            }
        }

        /**
         * Collated gives true and Uncollated gives false. Any other string reaches CAssert.fail,
         * and if that returns, the method gives false.
         */
        public static boolean booleanFromParameter(String s) {
            CAssert.assertTrue(CCollation.isValid(s));
            switch (s) {
            case "Collated":
                return true;
            case "Uncollated":
                return false;
            }
            CAssert.fail();
            return false;
        }

        public void setValue(Type type) {
            setValue(type.value());
        }
    }

    /**
     * Wraps PageSet. The constructor loads Nup, and Nup loads Faces, with CAssert.assertNotNull
     * checking each child while loading.
     */
    public static class PageSet extends CDOMElement {
        public static class Nup extends CDOMElement {
            /**
             * Number-up page orders, named by the direction pages run: left to right or right to
             * left, then top down.
             */
            public enum Order {
                LRTD("LRTD"),
                RLTD("RLTD"),
                TDLR("TDLR"),
                TDRL("TDRL");

                private final String value;

                private Order(String v) {
                    value = v;
                }

                public String value() {
                    return value;
                }

                public static Order fromValue(String v) {
                    for (Order o: Order.values()) {
                        if (o.value.equals(v)) {
                            return o;
                        }
                    }
                    throw new IllegalArgumentException(v);
                }

                private static final Map<String, Order> mParameterMap
                        = new HashMap<String, Order>();

                static {
                    // Keys are the start position followed by the order with no separator. For
                    // example, TopRight and Vertical form TopRightVertical, which gives TDRL.
                    mParameterMap.put("TopLeftHorizontal", LRTD);
                    mParameterMap.put("TopLeftVertical", TDLR);
                    mParameterMap.put("TopRightHorizontal", RLTD);
                    mParameterMap.put("TopRightVertical", TDRL);
                }

                /**
                 * Both parts are checked separately and then joined; a joined string that is not
                 * one of the four keys returns null.
                 */
                public static Order fromParameters(String startPosition, String order) {
                    CAssert.assertTrue(CNumberUpStartPosition.isValid(startPosition));
                    CAssert.assertTrue(CNumberUpOrder.isValid(order));
                    return mParameterMap.get(startPosition + order);
                }
            }

            protected CSimpleElement faces;
            /**
             * Set only by setOrder; the document's attribute is not read into it.
             */
            protected Order order;

            public Nup(Element e) {
                super(e);
                loadFaces();
            }

            /**
             * Maps Up1, Up2, Up4 and Up8 to 1, 2, 4 and 8. Any other string reaches CAssert.fail,
             * and if that returns, the method gives 0.
             */
            public static int fromParameterToFaces(String s) {
                CAssert.assertTrue(CNumberUpFaces.isValid(s));
                switch (s) {
                case "Up1":
                    return 1;
                case "Up2":
                    return 2;
                case "Up4":
                    return 4;
                case "Up8":
                    return 8;
                }
                CAssert.fail();
                return 0;
            }

            private void loadFaces() {
                Element child = getFirstChildElement("Faces");
                CAssert.assertNotNull(child);
                faces = new CSimpleElement(child);
            }

            public CSimpleElement getFaces() {
                return faces;
            }

            /**
             * An order never set through setOrder reads as LRTD, but no order attribute is written
             * for that default.
             */
            public Order getOrder() {
                if (order == null) {
                    return Order.LRTD;
                }
                return order;
            }

            /**
             * The field is assigned before value() is called, so a null argument leaves the field
             * null and then throws before the attribute is written.
             */
            public void setOrder(Order order) {
                this.order = order;
                setAttributeNS(INamespace.URI, INamespace.PREFIX, "order", order.value());
            }
        }

        /**
         * Non-boolean value for the fullPage attribute, which otherwise holds true or false.
         */
        public enum FullPage {
            REDUCTION("reduction");

            private final String value;

            private FullPage(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            public static FullPage fromValue(String v) {
                for (FullPage f: FullPage.values()) {
                    if (f.value.equals(v)) {
                        return f;
                    }
                }
                throw new IllegalArgumentException(v);
            }
        }

        protected String fullPage;
        protected Nup nup;

        public PageSet(Element e) {
            super(e);
            loadNup();
        }

        private void loadNup() {
            Element child = getFirstChildElement("Nup");
            CAssert.assertNotNull(child);
            nup = new Nup(child);
        }

        public String getFullPage() {
            return fullPage;
        }

        /**
         * Both public overloads pass through here, so the field and the fullPage attribute get the
         * same string. For example, setFullPage(true) writes true and
         * setFullPage(FullPage.REDUCTION) writes reduction.
         */
        private void setFullPage(String fullPage) {
            this.fullPage = fullPage;
            setAttributeNS(INamespace.URI, INamespace.PREFIX, "fullPage", fullPage);
        }

        public void setFullPage(boolean fullPage) {
            setFullPage(String.valueOf(fullPage));
        }

        public void setFullPage(FullPage value) {
            setFullPage(value.value());
        }

        public Nup getNup() {
            return nup;
        }
    }

    /**
     * Finishing wrapper whose Staple child is not loaded from the document. It exists only after
     * createStaple, and getStaple returns null before that.
     */
    public static class Finishing extends CDOMElement {
        public static class Staple extends CDOMElement {
            /**
             * Staple positions written to the position attribute; the staple count is kept
             * separately in numberOfStaples.
             */
            public enum PositionAttr {
                TOP("Top"),
                TOP_LEFT("TopLeft"),
                TOP_RIGHT("TopRight"),
                MIDDLE_LEFT("MiddleLeft"),
                MIDDLE_RIGHT("MiddleRight");

                private final String value;

                private PositionAttr(String v) {
                    value = v;
                }

                public String value() {
                    return value;
                }

                public static PositionAttr fromValue(String v) {
                    for (PositionAttr c: PositionAttr.values()) {
                        if (c.value.equals(v)) {
                            return c;
                        }
                    }
                    throw new IllegalArgumentException(v);
                }

                private static final Map<String, PositionAttr> mParameterMap
                        = new HashMap<String, PositionAttr>();

                static {
                    // Several parameters share one position and differ only in count: TopDual,
                    // CenterTopSingle and TopQuad all give TOP, and the count comes from
                    // fromParameterToNumberOfStaples.
                    mParameterMap.put("TopLeftSingle", TOP_LEFT);
                    mParameterMap.put("TopRightSingle", TOP_RIGHT);
                    mParameterMap.put("TopDual", TOP);
                    mParameterMap.put("LeftDual", MIDDLE_LEFT);
                    mParameterMap.put("RightDual", MIDDLE_RIGHT);
                    mParameterMap.put("CenterLeftSingle", MIDDLE_LEFT);
                    mParameterMap.put("CenterRightSingle", MIDDLE_RIGHT);
                    mParameterMap.put("CenterTopSingle", TOP);
                    mParameterMap.put("TopQuad", TOP);
                    mParameterMap.put("LeftQuad", MIDDLE_LEFT);
                    mParameterMap.put("RightQuad", MIDDLE_RIGHT);
                }

                public static PositionAttr fromParameter(String s) {
                    CAssert.assertTrue(CStaple.isValid(s));
                    return mParameterMap.get(s);
                }
            }

            /**
             * Filled only by the setters, so a staple from createStaple holds 0 and null until
             * they run.
             */
            protected int numberOfStaples;
            protected PositionAttr position;

            /**
             * Creates a new namespaced child under the parent instead of wrapping an existing
             * element.
             */
            public Staple(CDOMElement parent, String name) {
                super(parent, INamespace.URI, INamespace.PREFIX, name);
            }

            /**
             * Derives the count from the suffix: Single gives 1, Dual 2 and Quad 4. For example,
             * LeftQuad gives 4 here and MIDDLE_LEFT in PositionAttr.fromParameter. Other strings
             * reach CAssert.fail and, if it returns, give 0.
             */
            public static int fromParameterToNumberOfStaples(String s) {
                CAssert.assertTrue(CStaple.isValid(s));
                switch (s) {
                case "CenterLeftSingle":
                case "CenterRightSingle":
                case "CenterTopSingle":
                case "TopLeftSingle":
                case "TopRightSingle":
                    return 1;
                case "LeftDual":
                case "RightDual":
                case "TopDual":
                    return 2;
                case "LeftQuad":
                case "RightQuad":
                case "TopQuad":
                    return 4;
                }
                CAssert.fail();
                return 0;
            }

            public int getNumberOfStaples() {
                return numberOfStaples;
            }

            public PositionAttr getPosition() {
                return position;
            }

            /**
             * Passes the qualified name prefix:numberOfStaples and the int to a different
             * setAttributeNS overload than the other setters, which pass the prefix and local name
             * separately.
             */
            public void setNumberOfStaples(int numberOfStaples) {
                this.numberOfStaples = numberOfStaples;
                setAttributeNS(INamespace.URI, INamespace.PREFIX + ":numberOfStaples", numberOfStaples);
            }

            public void setPosition(PositionAttr position) {
                this.position = position;
                setAttributeNS(INamespace.URI, INamespace.PREFIX, "position", position.value());
            }

        }

        protected Staple staple;

        public Finishing(Element e) {
            super(e);
        }

        /**
         * Each call builds a new Staple named Staple under this element and replaces the reference
         * kept in staple.
         */
        public Staple createStaple() {
            staple = new Staple(this, "Staple");
            return staple;
        }

        public Staple getStaple() {
            return staple;
        }
    }

    /**
     * Tray element whose text content is the tray enum's stored string. The fully qualified type
     * in setValue is needed because this nested class shadows the top-level InputTray enum.
     */
    public static class InputTray extends CDOMElement {
        public InputTray(CDOMElement parent, String name) {
            super(parent, INamespace.URI, INamespace.PREFIX, name);
        }

        public InputTray(Element e) {
            super(e);
        }

        /**
         * Writes value() of the top-level enum, so the parameter Tray1, mapped by
         * InputTray.fromParameter to TRAY_0, is written as Tray0.
         */
        public void setValue(com.elsadex.fb._2021._04.ssm.jobtemplate.InputTray value) {
            setTextContent(value.value());
        }
    }

    /**
     * Alternative tray element built on TrayInfoTypeA. createInputTrayTokiwa gives it the same
     * element name, InputTray, that createInputTray uses.
     */
    public static class InputTrayTokiwa extends TrayInfoTypeA {
        public InputTrayTokiwa(CDOMElement parent, String name) {
            super(parent, name);
        }
    }

    /**
     * Only inputTray and inputTrayTokiwa stay null after construction; the create methods set
     * them, and the load methods called by the constructor fill the rest.
     */
    protected AutoRotation autoRotation;
    protected CSimpleElement copies;
    protected EnableCollation enableCollation;
    protected Finishing finishing;
    protected InputTray inputTray;
    protected InputTrayTokiwa inputTrayTokiwa;
    protected PageSet pageSet;
    protected Plex plex;

    /**
     * Loads the six required children in this order. PageSet also loads its Nup and Faces, so all
     * eight lookups run before the object is usable.
     */
    public LocalPrint(Element e) {
        super(e);
        loadCopies();
        loadEnableCollation();
        loadPlex();
        loadFinishing();
        loadAutoRotation();
        loadPageSet();
    }

    /**
     * Follows the same pattern as the other load methods: look up the named child, check it with
     * CAssert.assertNotNull, then wrap it in its class.
     */
    private void loadAutoRotation() {
        Element child = getFirstChildElement("AutoRotation");
        CAssert.assertNotNull(child);
        autoRotation = new AutoRotation(child);
    }

    private void loadCopies() {
        Element child = getFirstChildElement("Copies");
        CAssert.assertNotNull(child);
        copies = new CSimpleElement(child);
    }

    private void loadEnableCollation() {
        Element child = getFirstChildElement("EnableCollation");
        CAssert.assertNotNull(child);
        enableCollation = new EnableCollation(child);
    }

    private void loadFinishing() {
        Element child = getFirstChildElement("Finishing");
        CAssert.assertNotNull(child);
        finishing = new Finishing(child);
    }

    private void loadPageSet() {
        Element child = getFirstChildElement("PageSet");
        CAssert.assertNotNull(child);
        pageSet = new PageSet(child);
    }

    private void loadPlex() {
        Element child = getFirstChildElement("Plex");
        CAssert.assertNotNull(child);
        plex = new Plex(child);
    }

    /**
     * Builds a new InputTray child rather than reading one from the document. Both create methods
     * use the element name InputTray, and each keeps its result in its own field.
     */
    public InputTray createInputTray() {
        inputTray = new InputTray(this, "InputTray");
        return inputTray;
    }

    public InputTrayTokiwa createInputTrayTokiwa() {
        inputTrayTokiwa = new InputTrayTokiwa(this, "InputTray");
        return inputTrayTokiwa;
    }

    public AutoRotation getAutoRotation() {
        return autoRotation;
    }

    public CSimpleElement getCopies() {
        return copies;
    }

    public EnableCollation getEnableCollation() {
        return enableCollation;
    }

    public Finishing getFinishing() {
        return finishing;
    }

    public InputTray getInputTray() {
        return inputTray;
    }

    public InputTrayTokiwa getInputTrayTokiwa() {
        return inputTrayTokiwa;
    }

    public PageSet getPageSet() {
        return pageSet;
    }

    public Plex getPlex() {
        return plex;
    }

}
