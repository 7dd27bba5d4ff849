package moral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.AutoRotationType;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.InputTray;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.LocalPrint;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Magnification;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.OutputMediumSize;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Plex;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.PlexValues;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Reversal;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScannerTypeI;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.DOMObjectInformation;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescription;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescriptionResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObjectInformation;

import soap.SoapEnvelopeV2;

class CSSMOldBrandCopier extends CSSMOldBrandDevice implements IPluginCopier
{
  private static class CSSMCopierComponents implements ICopierComponents
  {
    private static class CSSMPrinterComponents implements IPrinterComponents
    {
      private static class CSSMInputTray extends CInputTray
      {
        private static final String FEED_DIRECTION = "FeedDirection";
        private static final String MEDIUM_SIZE = "MediumSize";
        private static final String STATUS = "Status";
        private static final Map<String, String> mMediumDirectionMap;
        private static final Map<String, String> mMediumSizeMap;
        private static final Map<String, String> mStatusMap;
        static
        {
          mMediumSizeMap = new HashMap<String, String>();
          mMediumSizeMap.put("A3", "ISO-A3");
          mMediumSizeMap.put("A4", "ISO-A4");
          mMediumSizeMap.put("A5", "ISO-A5");
          mMediumSizeMap.put("A6", "ISO-A6");
          mMediumSizeMap.put("JIS_B4", "JIS-B4");
          mMediumSizeMap.put("JIS_B5", "JIS-B5");
          mMediumSizeMap.put("JIS_B6", "JIS-B6");
          mMediumSizeMap.put("HAGAKI", "JP-PostCard");
          mMediumSizeMap.put("35X50", "NA-3.5x5");
          mMediumSizeMap.put("LEDGER", "NA-11x17");
          mMediumSizeMap.put("LEGAL", "NA-8.5x14");
          mMediumSizeMap.put("LETTER", "NA-8.5x11");
          mMediumSizeMap.put("Unknown", "Unknown");
          
          mMediumDirectionMap = new HashMap<String, String>();
          mMediumDirectionMap.put("SEF", "SEF");
          mMediumDirectionMap.put("LEF", "LEF");
          mMediumDirectionMap.put("Unknown", "Unknown");
          
          mStatusMap = new HashMap<String, String>();
          mStatusMap.put("READY", "Ready");
          mStatusMap.put("EMPTY", "Empty");
        }
        
        private String mMediumDirection;
        private String mMediumSize;
        private final String mName;
        private String mStatus;
        
        private CSSMInputTray(String name, XmlPullObject object)
        {
          mName = name;
          setFromObject(object);
        }
        
        private static String mediumDirectionFromAttribute(String direction)
        {
          CAssert.assertTrue(mMediumDirectionMap.containsKey(direction));
          return mMediumDirectionMap.get(direction);
        }
        
        private static String mediumSizeFromAttribute(String size)
        {
          return mMediumSizeMap.containsKey(size) ? mMediumSizeMap.get(size) : "Other";
        }
        
        private synchronized void setFromObject(XmlPullObject object)
        {
          if (object == null)
          {
            mMediumSize = "Unknown";
            mMediumDirection = "Unknown";
            mStatus = "NotReady";
            return;
          }
          Attribute attr = object.getAttributeByName(MEDIUM_SIZE);
          String mediumSize = (attr == null || attr.getValue() == null) ? "Unknown" : mediumSizeFromAttribute(attr.getValue());
          attr = object.getAttributeByName(FEED_DIRECTION);
          String mediumDirection = (attr == null || attr.getValue() == null) ? "Unknown" : mediumDirectionFromAttribute(attr.getValue());
          attr = object.getAttributeByName(STATUS);
          String status = (attr == null || attr.getValue() == null) ? "NotReady" : statusFromAttribute(attr.getValue());
          mMediumSize = mediumSize;
          mMediumDirection = mediumDirection;
          mStatus = status;
        }
        
        private static String statusFromAttribute(String status)
        {
          return mStatusMap.containsKey(status) ? mStatusMap.get(status) : "NotReady";
        }
        
        @Override
        public synchronized String mediumDirection()
        {
          return mMediumDirection;
        }
        
        @Override
        public synchronized String mediumSize()
        {
          return mMediumSize;
        }
        
        @Override
        public String name()
        {
          return mName;
        }
        
        @Override
        public synchronized String status()
        {
          return mStatus;
        }
      }
      
      private static class CSSMInputTrayTokiwa extends CSSMInputTray
      {
        private final int mTrayNumber;
        
        private CSSMInputTrayTokiwa(String name, XmlPullObject object, int trayNumber)
        {
          super(name, object);
          mTrayNumber = trayNumber;
        }
        
        static int getTrayNumber(CSSMInputTrayTokiwa tray)
        {
          return tray.trayNumber();
        }
        
        private int trayNumber()
        {
          return mTrayNumber;
        }
      }
      
      private static final String NAME = "Name";
      private static final String TRAY_NUMBER = "TrayNumber";
      private static final String TRAY_TYPE = "TrayType";
      private static final Map<String, String> mInputTrayNameMap;
      static
      {
        mInputTrayNameMap = new HashMap<String, String>();
        mInputTrayNameMap.put("Tray 1", "Tray1");
        mInputTrayNameMap.put("TRAY1", "Tray1");
        mInputTrayNameMap.put("TRAY1(HighCapacityFeeder)", "Tray1");
        mInputTrayNameMap.put("Tray 2", "Tray2");
        mInputTrayNameMap.put("Tray 2(High Capacity Feeder)", "Tray2");
        mInputTrayNameMap.put("TRAY2", "Tray2");
        mInputTrayNameMap.put("TRAY2(HighCapacityFeeder)", "Tray2");
        mInputTrayNameMap.put("Tray 3", "Tray3");
        mInputTrayNameMap.put("Tray 3(High Capacity Feeder)", "Tray3");
        mInputTrayNameMap.put("TRAY3", "Tray3");
        mInputTrayNameMap.put("TRAY3(HighCapacityFeeder)", "Tray3");
        mInputTrayNameMap.put("Tray 4", "Tray4");
        mInputTrayNameMap.put("Tray 4(High Capacity Feeder)", "Tray4");
        mInputTrayNameMap.put("TRAY4", "Tray4");
        mInputTrayNameMap.put("TRAY4(HighCapacityFeeder)", "Tray4");
        mInputTrayNameMap.put("Tray 6", "HCF1");
        mInputTrayNameMap.put("TRAY6", "HCF1");
        mInputTrayNameMap.put("TRAY6(HighCapacityFeeder)", "HCF1");
        mInputTrayNameMap.put("Tray 7", "HCF2");
        mInputTrayNameMap.put("TRAY7", "HCF2");
        mInputTrayNameMap.put("TRAY7(HighCapacityFeeder)", "HCF2");
      }
      
      private final List<CSSMInputTray> mInputTrays;
      
      private CSSMPrinterComponents(CSSMVersion version, List<XmlPullObject> objects)
      {
        mInputTrays = new ArrayList<CSSMInputTray>();
        for (XmlPullObject object : objects)
        {
          String result;
          Attribute attr = object.getAttributeByName(NAME);
          if ((attr != null) && (attr.getValue() != null) && (mInputTrayNameMap.containsKey(attr.getValue())))
          {
            String trayName = mInputTrayNameMap.get(attr.getValue());
            // newer devices identify trays by type and number
            if (version.isGreaterThanOrEqualTo("2.0.0"))
            {
              attr = object.getAttributeByName(TRAY_TYPE);
              if ((attr != null) && (attr.getValue() != null) && (attr.getValue().equals("TRAY")))
              {
                attr = object.getAttributeByName(TRAY_NUMBER);
                if ((attr != null) && (attr.getValue() != null))
                {
                  mInputTrays.add(new CSSMInputTrayTokiwa(trayName, object, attr.getIntegerValue()));
                  continue;
                }
                else result = "the PaperTray/TrayNumber is unavailable";
              }
              else result = "the PaperTray/TrayType is unsupported";
            }
            else
            {
              mInputTrays.add(new CSSMInputTray(trayName, object));
              continue;
            }
          }
          else result = "the PaperTray/Name is unsupported";
          CLog.v(result);
        }
      }
      
      @Override
      public CInputTray inputTray(int index)
      {
        return mInputTrays.get(index);
      }
      
      private CSSMInputTray inputTray(String name)
      {
        for (CSSMInputTray tray : mInputTrays) if (tray.name().equals(name)) return tray;
        return null;
      }
      
      static List<CSSMInputTray> getInputTrays(CSSMPrinterComponents components)
      {
        return components.mInputTrays;
      }
      
      static CSSMInputTray findInputTray(CSSMPrinterComponents components, String name)
      {
        return components.inputTray(name);
      }
      
      static void reloadInputTrays(CSSMPrinterComponents components, List<XmlPullObject> objects)
      {
        components.refresh(objects);
      }
      
      @Override
      public int numberOfInputTrays()
      {
        return mInputTrays.size();
      }
      
      private void refresh(List<XmlPullObject> objects)
      {
        for (XmlPullObject object : objects)
        {
          Attribute attr = object.getAttributeByName(NAME);
          if ((attr != null) && (attr.getValue() != null) && (mInputTrayNameMap.containsKey(attr.getValue())))
          {
            CSSMInputTray tray = inputTray(mInputTrayNameMap.get(attr.getValue()));
            if (tray != null) tray.setFromObject(object);
            continue;
          }
          CLog.v("unexpected PaperTray/Name");
        }
      }
    }
    
    private final CSSMPrinterComponents mPrinterComponents;
    
    CSSMCopierComponents(CSSMPrinterComponents printerComponents)
    {
      mPrinterComponents = printerComponents;
    }
    
    static CSSMPrinterComponents getPrinterComponents(CSSMCopierComponents components)
    {
      return components.mPrinterComponents;
    }
    
    @Override
    public IPrinterComponents printerComponents()
    {
      return mPrinterComponents;
    }
  }
  
  private class CSSMCopyJob extends CSSMJob
  {
    private final CCopyParameters mParameters;
    
    private CSSMCopyJob(IPluginCopyStatusListener listener, int jobId, CCopyParameters parameters)
    {
      super(listener, jobId);
      mParameters = parameters;
    }
    
    private void buildAutoRotation(LocalPrint.AutoRotation autoRotation)
    {
      String autoRotationParameter = (mParameters.autoRotation() == null) ? "DeviceDefault" : mParameters.autoRotation();
      autoRotation.setValue(AutoRotationType.fromParameter(autoRotationParameter));
      if (autoRotationParameter.equals("Off")) return;
      String autoRotationDirectionParameter = (mParameters.autoRotationDirection() == null) ? "DeviceDefault" : mParameters.autoRotationDirection();
      autoRotation.setBaseSide(LocalPrint.AutoRotation.BaseSide.fromParameter(autoRotationDirectionParameter));
    }
    
    private void buildCopies(CPrintParameters printParameters, CSimpleElement copies)
    {
      int copiesCount = printParameters.copies();
      copies.setValue((copiesCount != 0) ? copiesCount : 1);
    }
    
    private void buildEnableCollation(CPrintParameters printParameters, LocalPrint.EnableCollation enableCollation)
    {
      String collationParameter = (printParameters.collation() == null) ? "Auto" : printParameters.collation();
      if (collationParameter.equals("Auto")) enableCollation.setValue(LocalPrint.EnableCollation.Type.AUTO);
      else enableCollation.setValue(LocalPrint.EnableCollation.booleanFromParameter(collationParameter));
    }
    
    private void buildFinishing(CPrintParameters printParameters, LocalPrint.Finishing finishing)
    {
      if ((printParameters.staple() != null) && (!printParameters.staple().equals("Off")))
      {
        LocalPrint.Finishing.Staple staple = finishing.createStaple();
        staple.setPosition(LocalPrint.Finishing.Staple.PositionAttr.fromParameter(printParameters.staple()));
        staple.setNumberOfStaples(LocalPrint.Finishing.Staple.fromParameterToNumberOfStaples(printParameters.staple()));
      }
    }
    
    private void buildInputTray(CPrintParameters printParameters, LocalPrint.InputTray inputTray)
    {
      String inputTrayParameter = (printParameters.inputTray() == null) ? "Auto" : printParameters.inputTray();
      inputTray.setValue(InputTray.fromParameter(inputTrayParameter));
    }
    
    private void buildInputTrayTokiwa(CPrintParameters printParameters, LocalPrint.InputTrayTokiwa inputTrayTokiwa)
    {
      String inputTrayParameter = (printParameters.inputTray() == null) ? "Auto" : printParameters.inputTray();
      if (inputTrayParameter.equals("Auto")) inputTrayTokiwa.createTrayType().setValue("Auto");
      else
      {
        inputTrayTokiwa.createTrayType().setValue("TRAY");
        CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa tray =
          (CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa)CSSMCopierComponents.CSSMPrinterComponents.findInputTray(
              CSSMCopierComponents.getPrinterComponents(getComponents(CSSMOldBrandCopier.this)), inputTrayParameter);
        if (tray == null)
        {
          CAssert.fail("specified InputTray is not found in Components : " + inputTrayParameter);
          return;
        }
        inputTrayTokiwa.createTrayNumber().setValue(CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa.getTrayNumber(tray));
      }
    }
    
    private void buildLocalPrintForCopy(LocalPrint localPrint)
    {
      CPrintParameters pp = mParameters.printParameters();
      buildCopies(pp, localPrint.getCopies());
      buildEnableCollation(pp, localPrint.getEnableCollation());
      buildPageSetFullPage(pp, localPrint.getPageSet());
      buildPlex(pp, localPrint.getPlex());
      buildPageSetNup(pp, localPrint.getPageSet().getNup());
      buildFinishing(pp, localPrint.getFinishing());
      buildAutoRotation(localPrint.getAutoRotation());
      if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_TOKIWA))
      {
        if ((mJobTemplateSJFIVersion == null) || (SJFI_TOKIWA.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)))
        {
          mJobTemplateSJFIVersion = SJFI_TOKIWA;
        }
        buildInputTrayTokiwa(pp, localPrint.createInputTrayTokiwa());
      }
      else buildInputTray(pp, localPrint.createInputTray());
    }
    
    private void buildMagnification(ScannerTypeI.Magnification magnification)
    {      
      if ((mParameters.scanParameters().magnificationFS() != 0) && (mParameters.scanParameters().magnificationSS() != 0)) magnification.createAnamorphic().setValue((mParameters.scanParameters().magnificationFS() / 10.0f), (mParameters.scanParameters().magnificationSS() / 10.0f));
      else if ((mParameters.printParameters().inputTray() != null) && (!mParameters.printParameters().inputTray().equals("Auto"))) magnification.createIsotropic().setValue(Magnification.Isotropic.Type.AUTO);
      else magnification.createIsotropic().setValue((short)100);
    }
    
    private void buildOutputMediumSize(ScannerTypeI.OutputMediumSize outputMediumSize)
    {
      outputMediumSize.getStandardMediumSize().setValue((mParameters.printParameters().inputTray() != null) && (!mParameters.printParameters().inputTray().equals("Auto")) ? OutputMediumSize.StandardMediumSize.Type.INPUT_TRAY : OutputMediumSize.StandardMediumSize.Type.NOT_SPECIFIED);
    }
    
    private void buildPageSetFullPage(CPrintParameters printParameters, LocalPrint.PageSet pageSet)
    {
      if (printParameters.reduction()) pageSet.setFullPage(LocalPrint.PageSet.FullPage.REDUCTION);
      else pageSet.setFullPage(false);
    }
    
    private void buildPageSetNup(CPrintParameters printParameters, LocalPrint.PageSet.Nup nup)
    {
      String numberUpFaces = (printParameters.numberUpFaces() == null) ? "Up1" : printParameters.numberUpFaces();
      nup.getFaces().setValue(LocalPrint.PageSet.Nup.fromParameterToFaces(numberUpFaces));
      if (numberUpFaces.equals("Up1")) return;
      String numberUpStartPosition = (printParameters.numberUpStartPosition() == null) ? "TopLeft" : printParameters.numberUpStartPosition();
      String numberUpOrder = (printParameters.numberUpOrder() == null) ? "Horizontal" : printParameters.numberUpOrder();
      nup.setOrder(LocalPrint.PageSet.Nup.Order.fromParameters(numberUpStartPosition, numberUpOrder));
    }
    
    private void buildPlex(CPrintParameters printParameters, Plex plex)
    {
      String plexParameter = (printParameters.plex() == null) ? "Simplex" : printParameters.plex();
      plex.setValue(PlexValues.fromParameter(plexParameter));
    }
    
    private void buildReversal(ScannerTypeI.Reversal reversal)
    {
      boolean reversalParameter = mParameters.reversal();
      reversal.getType().setValue(reversalParameter ? Reversal.Type.ReversalType.INVERTED : Reversal.Type.ReversalType.NONE);
    }
    
    private void buildScannerForCopy(ScannerTypeI scanner)
    {
      buildScannerCommon(mParameters.scanParameters(), scanner);
      buildEnableBackgroundElimination(mParameters.scanParameters(), scanner.getEnableBackgroundElimination());
      buildMagnification(scanner.getMagnification());
      buildOutputMediumSize(scanner.getOutputMediumSize());
      buildReversal(scanner.getReversal());
    }
    
    @Override
    protected SoapEnvelopeV2 createJobTemplate()
    {
      SoapEnvelopeV2 envelopeForCopy = CSSMOldBrandJobTemplateFactory.createJobTemplateForCopy();
      buildHeaderJobTemplate(envelopeForCopy.getHeader().getJobTemplate());
      buildScannerForCopy(envelopeForCopy.getBody().getProcessRequest().getDocumentProcess().getCopy().getScanner());
      buildLocalPrintForCopy(envelopeForCopy.getBody().getProcessRequest().getDocumentProcess().getCopy().getLocalPrint());
      return envelopeForCopy;
    }
  }
  
  private static final String CENTER_TAIL_DUAL_STAPLE = "CenterTailDualStaple";
  private static final String CENTER_TAIL_QUAD_STAPLE = "CenterTailQuadStaple";
  private static final String CENTER_TAIL_SINGLE_STAPLE = "CenterTailSingleStaple";
  private static final String COPY_CAPABILITY;
  private static final String DUPLEX = "Duplex";
  private static final String FINISHER_CAPABILITY;
  private static final String PAPER_TRAY;
  private static final String PAPER_TRAY_COLLECTION;
  private static final String PRINTER_CAPABILITY;
  private static final String STAPLE = "Staple";
  static
  {
    PRINTER_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("");
    COPY_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("");
    FINISHER_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("");
    PAPER_TRAY_COLLECTION = CSSMOldBrandDecryptedData.decryptStr("");
    PAPER_TRAY = CSSMOldBrandDecryptedData.decryptStr("");
  }
  
  private CSSMCopierComponents mComponents;
  private final CCopyCapability mCapability;
  private List<XmlPullObjectInformation> mPaperTrayDescList;
  
  private CSSMOldBrandCopier(String host, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean disabledHttps)
  {
    super(host, port, timeout, tm, hv, disabledHttps);
    mCapability = new CCopyCapability();
  }
  
  private void buildAutoRotationDirections()
  {
    List<String> values = new ArrayList<String>();
    if (mCapability.printCapability().staples().numberOfDiscontinuousValues() > 1) values.add("Auto");
    values.add("LeftEdge");
    values.add("RightEdge");
    values.add("DeviceDefault");
    mCapability.setAutoRotationDirections(values);
  }
  
  private void buildAutoRotations()
  {
    List<String> values = new ArrayList<String>();
    values.add("Off");
    values.add("AlwaysOn");
    values.add("OnDuringAuto");
    values.add("DeviceDefault");
    mCapability.setAutoRotations(values);
  }
  
  private void buildCapability(GetAttributeResponse getAttrRes)
  {
    buildScanCapability(getAttrRes);
    buildPrintCapability(getAttrRes);
    buildReversal();
    buildAutoRotations();
    buildAutoRotationDirections();
  }
  
  private void buildCollation()
  {
    List<String> values = new ArrayList<String>();
    values.add("Auto");
    values.add("Collated");
    values.add("Uncollated");
    mCapability.printCapability().setCollation(values);
  }
  
  private void buildColorModes(XmlPullObject scanCapability, XmlPullObject printCapability)
  {
    List<String> values = new ArrayList<String>();
    Attribute scannerColorMode = scanCapability.getAttributeByName("ColorMode");
    CAssert.assertNotNull(scannerColorMode);
    Attribute printerColorMode = printCapability.getAttributeByName("ColorMode");
    CAssert.assertNotNull(printerColorMode);
    if ((scannerColorMode.getValue().equals("color")) && (printerColorMode.getValue().equals("color")))
    {
      values.add("FullColor");
      if (isACSSupported(scanCapability)) values.add("Auto");
    }
    values.add("BlackAndWhite");
    mCapability.scanCapability().setColorModes(values);
  }
  
  private boolean buildComponents(XmlPullObject paperTrayCollection, StringBuffer message)
  {
    Attribute count = paperTrayCollection.getAttributeByName("Count");
    if (count == null)
    {
      CAssert.fail("no PaperTrayCollection/Count respond");
      message.append("The operation failed by an unexpected reason.");
      return false;
    }
    int num = count.getIntegerValue();
    GetDescription getDescReq = CSSMOldBrandRequestFactory.createGetDescriptionRequest();
    getDescReq.getObject().setName(PAPER_TRAY_COLLECTION);
    GetDescriptionResponse getDescRes = mClient.getDescriptionByAnonymous(getDescReq, message);
    if (getDescRes == null) return false;
    mPaperTrayDescList = getDescRes.getObjectList().getObjects(PAPER_TRAY);
    if (num != mPaperTrayDescList.size()) CAssert.fail("number of PaperTrays mismatched (PaperTrayCollection/Count, Description(PaperTray)");
    GetAttribute getAttrReq = CSSMOldBrandRequestFactory.createGetAttributeRequest();
    for (XmlPullObjectInformation objInfo : mPaperTrayDescList)
    {
      DOMObjectInformation objInforef = getAttrReq.createObject();
      objInforef.setName(PAPER_TRAY);
      objInforef.setIdentifier(objInfo.getIdentifier());
    }
    GetAttributeResponse getAttrRes = mClient.getAttributeByAnonymous(getAttrReq, message);
    if (getAttrRes == null) return false;
    List<XmlPullObject> objects = getAttrRes.getObject();
    if (mPaperTrayDescList.size() != objects.size()) CLog.e("number of PaperTrays mismatched (Description(PaperTray), Attribute(PaperTray)");
    mComponents = new CSSMCopierComponents(new CSSMCopierComponents.CSSMPrinterComponents(mMFPSSMIVersion, objects));
    return true;
  }
  
  private void buildCopies()
  {
    mCapability.printCapability().setCopies(1, 9999);
  }
  
  private void buildImageModes()
  {
    List<String> values = new ArrayList<String>();
    values.add("Text");
    values.add("Halftone");
    values.add("Photo");
    values.add("Magazine");
    values.add("Mixed");
    values.add("Map");
    values.add("DeviceDefault");
    mCapability.scanCapability().setImageModes(values);
  }
  
  private void buildInputTrays()
  {
    List<String> values = new ArrayList<String>();
    values.add("Auto");
    for (CInputTray tray : CSSMCopierComponents.CSSMPrinterComponents.getInputTrays(CSSMCopierComponents.getPrinterComponents(mComponents))) values.add(tray.name());
    mCapability.printCapability().setInputTrays(values);
  }
  
  private void buildNumberUpFaces()
  {
    List<String> values = new ArrayList<String>();
    values.add("Up1");
    values.add("Up2");
    values.add("Up4");
    values.add("Up8");
    mCapability.printCapability().setNumberUpFaces(values);
  }
  
  private void buildNumberUpOrders()
  {
    List<String> values = new ArrayList<String>();
    values.add("Horizontal");
    values.add("Vertical");
    mCapability.printCapability().setNumberUpOrders(values);
  }
  
  private void buildNumberUpStartPositions()
  {
    List<String> values = new ArrayList<String>();
    values.add("TopLeft");
    values.add("TopRight");
    mCapability.printCapability().setNumberUpStartPositions(values);
  }
  
  private void buildPlexes(XmlPullObject printCapability) {
	    List<String> values = new ArrayList<String>();
	    values.add("Simplex");
	    
	    Attribute duplex = printCapability.getAttributeByName(DUPLEX);
	    CAssert.assertNotNull(duplex);
	    if (duplex.getBooleanValue()) {
	      values.add("Duplex");
	      values.add("Tumble");
	    }
	    mCapability.printCapability().setPlexes(values);
	  }
  
  private void buildPrintCapability(GetAttributeResponse getAttrRes)
  {
    XmlPullObject printerCapability = getAttrRes.getFirstObject(PRINTER_CAPABILITY);
    CAssert.assertNotNull(printerCapability);
    XmlPullObject finisherCapability = getAttrRes.getFirstObject(FINISHER_CAPABILITY);
    buildCopies();
    buildCollation();
    buildReduction();
    buildInputTrays();
    buildPlexes(printerCapability);
    buildNumberUpFaces();
    buildNumberUpStartPositions();
    buildNumberUpOrders();
    buildStaples(printerCapability, finisherCapability);
  }
  
  private void buildReduction()
  {
    mCapability.printCapability().setReduction(true, true);
  }
  
  private void buildResolutions()
  {
    List<String> values = new ArrayList<String>();
    values.add("600x600/dpi");
    mCapability.scanCapability().setResolutions(values);
  }
  
  private void buildReversal()
  {
    mCapability.setReversal(true, true);
  }
  
  private void buildScanCapability(GetAttributeResponse getAttrRes)
  {
    XmlPullObject scannerCapability = getAttrRes.getFirstObject(SCANNER_CAPABILITY);
    CAssert.assertNotNull(scannerCapability);
    XmlPullObject dadfCapability = getAttrRes.getFirstObject(DADF_CAPABILITY);
    XmlPullObject printerCapability = getAttrRes.getFirstObject(PRINTER_CAPABILITY);
    CAssert.assertNotNull(printerCapability);
    buildMediumSizeAndDirections(scannerCapability, dadfCapability, false, mCapability.scanCapability());
    buildHeadPositions(mCapability.scanCapability());
    buildMagnification(mCapability.scanCapability());
    buildImageModes();
    buildInputDevices(mCapability.scanCapability());
    buildPlexes(scannerCapability, mCapability.scanCapability());
    buildColorModes(scannerCapability, printerCapability);
    buildResolutions();
    buildDarkness(mCapability.scanCapability());
    buildBackgroundEliminations(mCapability.scanCapability());
    buildCenterErase(mCapability.scanCapability());
  }
  
  private void buildStaples(XmlPullObject printCapability, XmlPullObject finisher)
  {
    List<String> values = new ArrayList<String>();
    values.add("Off");
    Attribute hasStaple = printCapability.getAttributeByName(STAPLE);
    CAssert.assertNotNull(hasStaple);
    if (hasStaple.getBooleanValue())
    {
      values.add("TopLeftSingle");
      values.add("TopRightSingle");
      if (finisher == null)
      {
        values.add("CenterLeftSingle");
        values.add("CenterRightSingle");
        values.add("CenterTopSingle");
        values.add("TopDual");
        values.add("LeftDual");
        values.add("RightDual");
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0"))
        {
          values.add("TopQuad");
          values.add("LeftQuad");
          values.add("RightQuad");
        }
      }
      else
      {
        Attribute centerTailSingleStaple = finisher.getAttributeByName(CENTER_TAIL_SINGLE_STAPLE);
        CAssert.assertNotNull(centerTailSingleStaple);
        if (centerTailSingleStaple.getBooleanValue())
        {
          values.add("CenterLeftSingle");
          values.add("CenterRightSingle");
          values.add("CenterTopSingle");
        }
        Attribute centerTailDualStaple = finisher.getAttributeByName(CENTER_TAIL_DUAL_STAPLE);
        CAssert.assertNotNull(centerTailDualStaple);
        if (centerTailDualStaple.getBooleanValue())
        {
          values.add("TopDual");
          values.add("LeftDual");
          values.add("RightDual");
        }
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0"))
        {
          Attribute centerTailQuadStaple = finisher.getAttributeByName(CENTER_TAIL_QUAD_STAPLE);
          CAssert.assertNotNull(centerTailQuadStaple);
          if (centerTailQuadStaple.getBooleanValue())
          {
            values.add("TopQuad");
            values.add("LeftQuad");
            values.add("RightQuad");
          }
        }
      }
    }
    mCapability.printCapability().setStaples(values);
  }
  
  static IPluginCopier createInstance(String hostName, int portNumber, long timeout, TrustManager tm, HostnameVerifier hv, boolean disableHttps, StringBuffer message)
  {
    CSSMOldBrandCopier instance = new CSSMOldBrandCopier(hostName, portNumber, timeout, tm, hv, disableHttps);
    return instance.setup(message) ? instance : null;
  }
  
  static CSSMCopierComponents getComponents(CSSMOldBrandCopier copier)
  {
    return copier.mComponents;
  }
  
  @Override
  public ICopyCapability capability()
  {
    return mCapability;
  }
  
  @Override
  public ICopierComponents components()
  {
    return mComponents;
  }
  
  @Override
  public synchronized boolean copy(int jobId, CCopyParameters parameters, IPluginCopyStatusListener listener)
  {
    CSSMOldBrandDevice.CSSMJob job = new CSSMCopyJob(listener, jobId, parameters);
    mJobs.put(Integer.valueOf(jobId), job);
    job.start();
    return true;
  }
  
  @Override
  public synchronized ICopierComponents reloadComponents(StringBuffer message)
  {
    GetAttribute getAttrReq = CSSMOldBrandRequestFactory.createGetAttributeRequest();
    for (XmlPullObjectInformation objInfo : mPaperTrayDescList)
    {
      DOMObjectInformation objInforef = getAttrReq.createObject();
      objInforef.setName(PAPER_TRAY);
      objInforef.setIdentifier(objInfo.getIdentifier());
    }
    GetAttributeResponse getAttrRes = mClient.getAttributeByAnonymous(getAttrReq, message);
    if (getAttrRes == null) return null;
    List<XmlPullObject> objects = getAttrRes.getObject();
    if (mPaperTrayDescList.size() != objects.size()) CLog.e("number of PaperTrays mismatched (Description(PaperTray), Attribute(PaperTray)");
    CSSMCopierComponents.CSSMPrinterComponents.reloadInputTrays(CSSMCopierComponents.getPrinterComponents(mComponents), objects);
    return mComponents;
  }
  
  @Override
  boolean setup(StringBuffer message)
  {
    if (!super.setup(message)) return false;
    if (!mOptions.isStatusActive("EPC_COPY"))
    {
      CLog.e("EPC_COPY option isn't active");
      message.append("The operation is not supported on the device.");
      return false;
    }
    GetAttribute getAttrReq = CSSMOldBrandRequestFactory.createGetAttributeRequest();
    getAttrReq.createObject().setName(SCANNER_CAPABILITY);
    getAttrReq.createObject().setName(DADF_CAPABILITY);
    getAttrReq.createObject().setName(PRINTER_CAPABILITY);
    getAttrReq.createObject().setName(COPY_CAPABILITY);
    getAttrReq.createObject().setName(FINISHER_CAPABILITY);
    getAttrReq.createObject().setName(PAPER_TRAY_COLLECTION);
    GetAttributeResponse getAttrRes = mClient.getAttributeByAnonymous(getAttrReq, message);
    if (getAttrRes == null) return false;
    if ((mMFPSSMIVersion.isGreaterThanOrEqualTo("1.20.0")) && (getAttrRes.getFirstObject(COPY_CAPABILITY) == null))
    {
      CLog.e("Copy isn't supported");
      message.append("The operation is not supported on the device.");
      return false;
    }
    XmlPullObject paperTrayCollection = getAttrRes.getFirstObject(PAPER_TRAY_COLLECTION);
    if (paperTrayCollection == null)
    {
      CAssert.fail("no PaperCollection respond");
      message.append("The operation failed by an unexpected reason.");
      return false;
    }
    if (!buildComponents(paperTrayCollection, message)) return false;
    buildCapability(getAttrRes);
    return true;
  }
}
