/*
 * Wraps a print-process element and its nested settings as typed objects. The constructor asserts
 * that Copies, EnableCollation, Plex, Finishing, AutoRotation and PageSet children exist; PageSet
 * in turn needs Nup, and Nup needs Faces. InputTray and Staple are not read from the document and
 * are only set through createInputTray, createInputTrayTokiwa or Finishing.createStaple. Static
 * fromParameter helpers turn validated parameter names into the values that the setters write.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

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

/**
 * ドキュメントの印刷時のジョブプロセス
 * 
 */
public class LocalPrint extends CDOMElement {
    protected AutoRotation autoRotation;
    protected CSimpleElement copies;
    protected EnableCollation enableCollation;
    protected Finishing finishing;
    /**
     * Stays null until createInputTray is called, because the constructor never reads an InputTray
     * child.
     */
    protected InputTray inputTray;
    /**
     * Stays null until createInputTrayTokiwa is called, and it is built under the same "InputTray"
     * tag name as inputTray.
     */
    protected InputTrayTokiwa inputTrayTokiwa;
    protected PageSet pageSet;
    protected Plex plex;

    /**
     * Every loader in this class follows the same required-child pattern: a missing child fails
     * CAssert.assertNotNull before a wrapper is built.
     */
    private void loadAutoRotation() {
        final var e = getFirstChildElement("AutoRotation");
        CAssert.assertNotNull(e);
        autoRotation = new AutoRotation(e);
    }

    /**
     * Copies has no dedicated class and is held as a plain CSimpleElement.
     */
    private void loadCopies() {
        final var e = getFirstChildElement("Copies");
        CAssert.assertNotNull(e);
        copies = new CSimpleElement(e);
    }

    private void loadEnableCollation() {
        final var e = getFirstChildElement("EnableCollation");
        CAssert.assertNotNull(e);
        enableCollation = new EnableCollation(e);
    }
    
    private void loadFinishing() {
        final var e = getFirstChildElement("Finishing");
        CAssert.assertNotNull(e);
        finishing = new Finishing(e);
    }

    private void loadPageSet() {
        final var e = getFirstChildElement("PageSet");
        CAssert.assertNotNull(e);
        pageSet = new PageSet(e);
    }

    private void loadPlex() {
        final var e = getFirstChildElement("Plex");
        CAssert.assertNotNull(e);
        plex = new Plex(e);
    }

    /**
     * Each call builds a new wrapper from this element and replaces the field, so after two calls
     * the getter returns the second one.
     */
    public InputTray createInputTray() {
        inputTray = new InputTray(this, "InputTray");
        return inputTray;
    }

    /**
     * Uses the same "InputTray" tag as createInputTray, but fills a separate field, and each
     * create call replaces only its own field.
     */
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
    
    /**
     * Each loader reads a different tag, so the order only decides which missing required child is
     * reported first.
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
     * ページセット
     * 
     */
    public static class PageSet extends CDOMElement {
        /**
         * Cached copy of the fullPage attribute. It is null until a setter runs, because the
         * constructor does not read the attribute.
         */
        protected String fullPage;
        protected Nup nup;

        /**
         * Every public setter goes through here, so the field and the namespaced attribute always
         * receive the same string.
         */
        private void setFullPage(final String value) {
            fullPage = value;
            setAttributeNS(INamespace.URI, INamespace.PREFIX, "fullPage", value);
        }

        /**
         * Writes the enum's string, for example "reduction" for REDUCTION.
         */
        public void setFullPage(final FullPage value) {
            setFullPage(value.value());
        }

        public void setFullPage(boolean bEnable) {
            // String.valueOf writes "true" or "false". The attribute therefore holds a boolean
            // word or "reduction", depending on which overload was last used.
            setFullPage(String.valueOf(bEnable));
        }
        
        private void loadNup() {
            final var e = getFirstChildElement("Nup");
            // Nup is required, so its absence fails the assertion while PageSet is being
            // constructed.
            CAssert.assertNotNull(e);
            nup = new Nup(e);
        }

        public String getFullPage() {
            return fullPage;
        }

        public Nup getNup() {
            return nup;
        }

        public PageSet(Element e) {
            super(e);
            loadNup();
        }

        /**
         * Has a single constant. fromValue returns REDUCTION only for the exact string "reduction"
         * and throws IllegalArgumentException for anything else.
         */
        public enum FullPage {
            REDUCTION("reduction");
          
            private final String value;

            FullPage(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            public static FullPage fromValue(String v) {
                for (FullPage c: FullPage.values()) {
                    if (c.value.equals(v)) {
                        return c;
                    }
                }
                throw new IllegalArgumentException(v);
            }
        }

        /**
         * 面付け
         * 
         */
        public static class Nup extends CDOMElement {
            /**
             * Faces is read from the document, while order is never read and is set only through
             * setOrder.
             */
            protected CSimpleElement faces;
            protected Order         order;

            /**
             * 面付け数をパースする
             * @return 面付け数
             */
            public static int fromParameterToFaces(final String parameter) {
                CAssert.assertTrue(CNumberUpFaces.isValid(parameter));
                switch (parameter) {
                case "Up1": return 1;
                case "Up2": return 2;
                case "Up4": return 4;
                case "Up8": return 8;
                }
                CAssert.fail();
                // Reached only if CAssert.fail returns normally, and then the face count is 0.
                return 0;
            }

            private void loadFaces() {
                final var e = getFirstChildElement("Faces");
                CAssert.assertNotNull(e);
                faces = new CSimpleElement(e);
            }

            public CSimpleElement getFaces() {
                return faces;
            }

            public Order getOrder() {
                // Falls back to LRTD while order is null, so callers never receive null. The
                // fallback is not written to the element.
                return order == null ? Order.LRTD : order;
            }

            /**
             * value must be non-null, because value.value() is called to build the attribute, and
             * the attribute holds the short code such as "TDRL".
             */
            public void setOrder(Order value) {
                order = value;
                setAttributeNS(INamespace.URI, INamespace.PREFIX, "order", value.value());
            }

            public Nup(Element e) {
                super(e);
                loadFaces();
            }

            /**
             * The four short codes are reached from a pair of parameters through fromParameters
             * and written by setOrder.
             */
            public enum Order {
                LRTD("LRTD"),
                RLTD("RLTD"),
                TDLR("TDLR"),
                TDRL("TDRL");
              
                private static final Map<String, Order> mParameterMap = new HashMap<>();

                private final String value;
                
                static {
                    // Each key is the start-position parameter followed directly by the order
                    // parameter. For example, start position "TopRight" with order "Vertical"
                    // gives "TopRightVertical", which maps to TDRL.
                    mParameterMap.put("TopLeftHorizontal", LRTD);
                    mParameterMap.put("TopLeftVertical", TDLR);
                    mParameterMap.put("TopRightHorizontal", RLTD);
                    mParameterMap.put("TopRightVertical", TDRL);
                }

                public static Order fromParameters(final String parameterStartPosition,
                                                   final String parameterOrder) {
                    CAssert.assertTrue(CNumberUpStartPosition.isValid(parameterStartPosition));
                    CAssert.assertTrue(CNumberUpOrder.isValid(parameterOrder));
                    // Both parts are asserted separately, and a concatenation that is not one of
                    // the four keys yields null.
                    return mParameterMap.get(parameterStartPosition + parameterOrder);
                }

                Order(String v) {
                    value = v;
                }

                public String value() {
                    return value;
                }

                public static Order fromValue(String v) {
                    // Matches the short codes, so fromValue("LRTD") works but
                    // fromValue("TopLeftHorizontal") throws IllegalArgumentException.
                    for (Order c: Order.values()) {
                        if (c.value.equals(v)) {
                            return c;
                        }
                    }
                    throw new IllegalArgumentException(v);
                }              
            }
        }
    }

    /**
     * Wraps the EnableCollation child as a simple element. Its text is set from a Type here or as
     * a string by the inherited setters.
     */
    public static class EnableCollation extends CSimpleElement {
        public static boolean booleanFromParameter(final String parameter) {
            CAssert.assertTrue(CCollation.isValid(parameter));
            // "Collated" gives true and "Uncollated" gives false. Any other value passing
            // CCollation.isValid reaches CAssert.fail, and if that returns, the result is false.
            switch (parameter) {
            case "Uncollated": return false;
            case "Collated": return true;
            }
            CAssert.fail();
            return false;
        }

        public void setValue(Type t) {
            // Writes the Type's string, for example "Auto" for AUTO.
            setValue(t.value());
        }
      
        public EnableCollation(Element e) {
            super(e);
        }

        /**
         * コレートの方式の設定
         * 
         */
        public enum Type {
            AUTO("Auto");

            private final String value;

            Type(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            public static Type fromValue(String v) {
                for (Type c: Type.values()) {
                    if (c.value.equals(v)) {
                        return c;
                    }
                }
                throw new IllegalArgumentException(v);
            }
        }
    }

    /**
     * The constructor reads nothing from the Finishing element, so staple stays null until
     * createStaple is called.
     */
    public static class Finishing extends CDOMElement {
        protected Staple staple;

        public Staple createStaple() {
            // Each call builds a new Staple from this element and the "Staple" tag and replaces
            // the field.
            staple = new Staple(this, "Staple");
            return staple;
        }

        public Staple getStaple() {
            return staple;
        }
        public Finishing(Element e) {
            super(e);
        }

        /**
         * ステイプラー
         * 
         * 属性は、ステイプル数、ステイプル位置のみ
         * 
         */
        public static class Staple extends CDOMElement {
            /**
             * Both fields mirror attributes written by their setters and start as 0 and null,
             * because the constructor reads no attributes.
             */
            protected int numberOfStaples;
            protected PositionAttr position;

            public int getNumberOfStaples() {
                return numberOfStaples;
            }

            public PositionAttr getPosition() {
                return position;
            }

            public void setNumberOfStaples(int value) {
                numberOfStaples = value;
                // Writes through the setAttributeNS overload that takes the qualified name, built
                // as PREFIX plus ":numberOfStaples", and the int value.
                setAttributeNS(INamespace.URI, INamespace.PREFIX + ":numberOfStaples", value);
            }

            public void setPosition(PositionAttr value) {
                position = value;
                setAttributeNS(INamespace.URI, INamespace.PREFIX, "position", value.value());
            }

            /**
             * Counts staples from the parameter name: the Single names give 1, the Dual names 2
             * and the Quad names 4, so "LeftQuad" gives 4. Used together with
             * PositionAttr.fromParameter, one parameter yields both Staple attributes.
             */
            public static int fromParameterToNumberOfStaples(final String parameter) {
                CAssert.assertTrue(CStaple.isValid(parameter));
                switch (parameter) {
                case "RightDual":         return 2;
                case "CenterLeftSingle":
                case "TopLeftSingle":
                case "CenterTopSingle":
                case "CenterRightSingle":
                case "TopRightSingle":    return 1;
                case "RightQuad":         return 4;
                case "TopDual":           return 2;
                case "TopQuad":           return 4;
                case "LeftDual":          return 2;
                case "LeftQuad":          return 4;
                }
                CAssert.fail();
                // Reached only if CAssert.fail returns normally, and then the count is 0.
                return 0;
            }

            /**
             * ステイプル位置記述属性
             * 
             */
            public enum PositionAttr {
                TOP("Top"),
                TOP_LEFT("TopLeft"),
                TOP_RIGHT("TopRight"),
                MIDDLE_LEFT("MiddleLeft"),
                MIDDLE_RIGHT("MiddleRight");

                private static final Map<String, PositionAttr> mParameterMap =
                    new HashMap<>();

                private final String value;

                static {
                    // Several parameters share one position: "LeftDual", "CenterLeftSingle" and
                    // "LeftQuad" all give MIDDLE_LEFT, so only the staple count tells them apart.
                    // TOP_LEFT and TOP_RIGHT come only from the two corner Single parameters.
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

                public static PositionAttr fromParameter(final String parameter) {
                    CAssert.assertTrue(CStaple.isValid(parameter));
                    // The keys are the same eleven names handled by
                    // fromParameterToNumberOfStaples, and an unmapped name yields null.
                    return mParameterMap.get(parameter);
                }

                PositionAttr(String v) {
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
            }

            /**
             * Called by createStaple with the Finishing element as parent and this package's
             * namespace prefix and URI.
             */
            public Staple(CDOMElement parentElemnet, String tagName) {
                super(parentElemnet, INamespace.URI, INamespace.PREFIX, tagName);
            }
        }
    }

    /**
     * One constructor takes a parent and tag name and is used by createInputTray; the other wraps
     * an existing DOM element.
     */
    public static class InputTray extends CDOMElement {
        public InputTray(CDOMElement parentElemnet, String tagName) {
            super(parentElemnet, INamespace.URI, INamespace.PREFIX, tagName);
        }

        /**
         * Takes the top-level InputTray enum, which has the same simple name, and writes its
         * value() as text. For example, TRAY_0 writes "Tray0" even though it came from the
         * parameter "Tray1".
         */
        public void setValue(final moral.ssmoldbrand._2003._12.ssm.jobtemplate.InputTray value) {
            setTextContent(value.value());
        }

        public InputTray(Element e) {
            super(e);
        }
    }

    /**
     * Adds only the parent-and-tag constructor used by createInputTrayTokiwa to TrayInfoTypeA.
     */
    public static class InputTrayTokiwa extends TrayInfoTypeA {
        public InputTrayTokiwa(CDOMElement parentElemnet, String tagName) {
            super(parentElemnet, tagName);
        }
    }

    /**
     * The text comes from setValue and the baseSide attribute from setBaseSide. The constructor
     * reads neither, so getBaseSide returns null until setBaseSide is called.
     */
    public static class AutoRotation extends CSimpleElement {
        protected String baseSide;

        public String getBaseSide() {
            return baseSide;
        }

        public void setBaseSide(BaseSide value) {
            // value must be non-null, and the same string goes to the field and the attribute, for
            // example "Left" for LEFT.
            baseSide = value.value();
            setAttributeNS(INamespace.URI, INamespace.PREFIX, "baseSide", value.value());
        }

        public void setValue(AutoRotationType value) {
            setValue(value.value());
        }

        public AutoRotation(Element e) {
            super(e);
        }

        /**
         * fromParameter and fromValue use different vocabularies: the parameter "LeftEdge" becomes
         * LEFT, whose value is "Left".
         */
        public static enum BaseSide {
            LEFT("Left"),       // 左辺基準
            RIGHT("Right"),     // 右辺基準
            BOUND("Bound"),
            DEFAULT("Default"); // 装置固有のデフォルト動作

            private static final Map<String, BaseSide> mParameterMap =
                new HashMap<>();

            private final String value;

            static {
                // The parameter "Auto" maps to BOUND, whose value is "Bound", not to DEFAULT; only
                // "DeviceDefault" gives DEFAULT.
                mParameterMap.put("Auto",
                                  BOUND);
                mParameterMap.put("LeftEdge",
                                  LEFT);
                mParameterMap.put("RightEdge",
                                  RIGHT);
                mParameterMap.put("DeviceDefault",
                                  DEFAULT);
            }
          
            BaseSide(String v) {
                value = v;
            }

            public String value() {
                return value;
            }

            public static BaseSide fromValue(String v) {
                for (BaseSide c: BaseSide.values()) {
                    if (c.value.equals(v)) {
                        return c;
                    }
                }
                throw new IllegalArgumentException(v);
            }

            public static BaseSide fromParameter(final String parameter) {
                CAssert.assertTrue(CAutoRotationDirection.isValid(parameter));
                // Runs after CAutoRotationDirection.isValid is asserted, and a parameter outside
                // the four keys yields null.
                return mParameterMap.get(parameter);
            }
        }
    }
}
