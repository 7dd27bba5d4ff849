/*
 * Turns copy, fax and scan parameter objects into JSON request bodies. Each converter creates the
 * top-level model with a fixed appId and builds the nested job parameter. It maps most string
 * settings through CAWAParameter.getKey with a map for that setting, copies numeric values
 * directly, and serializes the result with a fresh default Gson. Duplex codes come from the two
 * buildInputSideParameter overloads. The methods keep no shared state, so they can be called in
 * any order.
 */
package moral;

import com.google.gson.Gson;

import moral.JSONModel.jobParameter.CopyJobParamModel;
import moral.JSONModel.jobParameter.CopyJobParameter;
import moral.JSONModel.jobParameter.FaxJobParamModel;
import moral.JSONModel.jobParameter.FaxJobParameter;
import moral.JSONModel.jobParameter.InputSide;
import moral.JSONModel.jobParameter.InputSize;
import moral.JSONModel.jobParameter.MainMag;
import moral.JSONModel.jobParameter.ScanJobParamModel;
import moral.JSONModel.jobParameter.ScanJobParameter;

public class WebApiJSONProvider
{
    enum serviceID
    {
        copy,
        scan,
        fax
    }

    /**
     * The constant names become the appId strings "copy", "scanEmail" and "fax", so renaming a
     * constant changes the JSON sent.
     */
    enum appID
    {
        copy,
        scanEmail,
        fax
    }

    /**
     * Maps a single plex value to a duplex code: exactly "Duplex" gives "2To1", and any other
     * string gives "1To1". It never returns null, and a null plex throws NullPointerException from
     * the equals call.
     */
    private static String  buildInputSideParameter(String plex)
    {
        return (plex.equals("Duplex")) ? "2To1"  : "1To1";
    }

    /**
     * Combines the scan plex and the print plex into a code of input sides to output sides. For
     * example, scan "Duplex" with print "Simplex" gives "2To1". A pair outside the four listed
     * cases returns null, which makes the caller leave inputSide out.
     */
    private static String  buildInputSideParameter(CCopyParameters copyParameters)
    {
        String          scan        = copyParameters.scanParameters().plex();
        String          print       = copyParameters.printParameters().plex();

        String          plex        = null;

        // The four conditions exclude each other, so at most one assignment runs.
        if(scan.equals("Simplex") &&   print.equals("Simplex"))     plex    =   "1To1";
        if(scan.equals("Simplex") &&   print.equals("Duplex" ))     plex    =   "1To2";
        if(scan.equals("Duplex" ) &&   print.equals("Simplex"))     plex    =   "2To1";
        if(scan.equals("Duplex" ) &&   print.equals("Duplex" ))     plex    =   "2To2";

        return
            plex;
    }

    static  String  convertCopyParameterToJson(CCopyParameters copyParameters)
    {

        CopyJobParamModel           copyJobParameter    =   new CopyJobParamModel();

        // name() and toString() both yield "copy" here, because the enum does not override
        // toString.
        copyJobParameter.setAppId(appID.copy.name());

        CopyJobParameter            parameter   =   new CopyJobParameter ();

        InputSize                   inputSize   =   new InputSize       ();

        inputSize.setPaperSize      (CAWAParameter.getKey(CAWAParameter.paperSizeMap      (), copyParameters.scanParameters ().scanSize         ()));
        inputSize.setPaperDirection (CAWAParameter.getKey(CAWAParameter.paperDirectionMap (), copyParameters.scanParameters ().scanDirection    ()));
        parameter.setInputSize(inputSize);

        parameter.setImageType      (CAWAParameter.getKey(CAWAParameter.imageTypeMap      (), copyParameters.scanParameters ().imageMode        ()));


        InputSide                   inputSide   =   new InputSide           ();
        String                      duplex  =   buildInputSideParameter(copyParameters);
        // inputSide is attached only when a code exists; a null field is then dropped from the
        // JSON.
        if(duplex   !=  null)
        {
            inputSide.setDuplex         (duplex);
            parameter.setInputSide      (inputSide);
        }
        parameter.setColorMode      (CAWAParameter.getKey(CAWAParameter.colorModeMap      (), copyParameters.scanParameters ().colorMode        ()));
        // Darkness is passed through unmapped as the density number.
        parameter.setDensity        (copyParameters.scanParameters ().darkness                ());
        parameter.setAutoExposure   (CAWAParameter.getKey(CAWAParameter.autoExposureMap   (), copyParameters.scanParameters ().backgroundElimination()));

        parameter.setQuantity       (copyParameters.printParameters().copies             ());
        parameter.setCollate        (CAWAParameter.getKey(CAWAParameter.collateMap        (), copyParameters.printParameters().collation        ()));
        parameter.setInputTray      (CAWAParameter.getKey(CAWAParameter.inputTrayMap      (), copyParameters.printParameters().inputTray        ()));
        parameter.setnUp            (CAWAParameter.getKey(CAWAParameter.nUpMap            (), copyParameters.printParameters().numberUpFaces    ()));
        MainMag     mainMag     =   new MainMag     ();
        // One-up copies use manual magnification; any other layout gets auto mode and no value. A
        // null numberUpFaces throws here.
        if(copyParameters.printParameters().numberUpFaces().equals("Up1"))
        {
            mainMag.setMode ("magManual");
            // Values below 1 fall back to 100; otherwise the value goes through integer division
            // by 10, so 1000 gives 100 and 1234 gives 123.
            mainMag.setValue                    (copyParameters.scanParameters().magnificationFS() < 1 ? 100 : copyParameters.scanParameters().magnificationFS() /10);
        }
        else
            mainMag.setMode     ("magAuto");
        parameter.setMainMag(mainMag);

        copyJobParameter.setJobParameter(parameter);

        // A default Gson ignores @Expose and leaves null fields out, so only the fields set above
        // appear.
        Gson    gson    =   new Gson();
        String  json    =   gson.toJson(copyJobParameter);
        return  json ;
    }

    static  String  convertFaxParameterToJson(CFaxParameters faxParameters)
    {
        FaxJobParamModel            faxJobParameter    =   new FaxJobParamModel();
        faxJobParameter.setAppId(appID.fax.toString());

        FaxJobParameter             parameter   =   new FaxJobParameter ();

        InputSize                   inputSize   =   new InputSize       ();

        inputSize.setPaperSize      (CAWAParameter.getKey(CAWAParameter.paperSizeMap      (), faxParameters.scanParameters ().scanSize         ()));
        inputSize.setPaperDirection (CAWAParameter.getKey(CAWAParameter.paperDirectionMap (), faxParameters.scanParameters ().scanDirection    ()));
        parameter.setInputSize(inputSize);

        InputSide                   inputSide   =   new InputSide           ();
        // The fax path uses only the scan plex, so the code is "2To1" or "1To1". The null check
        // always passes, because this overload never returns null.
        String                      duplex  =   buildInputSideParameter(faxParameters.scanParameters ().plex());
        if(duplex   !=  null)
        {
            inputSide.setDuplex         (duplex);
            parameter.setInputSide      (inputSide);
        }

        parameter.setResolution         (CAWAParameter.getKey(CAWAParameter.faxResolutionMap  (), faxParameters.scanParameters ().resolution         ()));
        parameter.setDensity            (faxParameters.scanParameters ().darkness                ()            );

        // Only the first line connection is read. The entry is cast to CLineConnectionParameters,
        // so an entry of any other type throws ClassCastException.
        CLineConnectionParameters   lineParamenter  =   (CLineConnectionParameters) faxParameters.lineConnectionParametersList().get(0);
        String                      faxNumber       =   lineParamenter.dialNumber();

        parameter.setFaxNumber(faxNumber);

        faxJobParameter.setJobParameter(parameter);

        Gson    gson    =   new Gson();
        String  json    =   gson.toJson(faxJobParameter);
        return  json ;
    }

    static  String  convertScanParameterToJson(CScanParameters scanParameters)
    {
        ScanJobParamModel           scanJobParameter    =   new ScanJobParamModel();
        scanJobParameter.setAppId(appID.scanEmail.toString());

        ScanJobParameter            parameter   =   new ScanJobParameter ();

        // Checking for both null and empty keeps get(0) from failing. When the check fails, the
        // address key is left out.
        if(scanParameters.eMailAddressTo() != null && scanParameters.eMailAddressTo().size() >0 )
            parameter.setAddress((String) scanParameters.eMailAddressTo().get(0));

        InputSize                   inputSize   =   new InputSize       ();

        inputSize.setPaperSize      (CAWAParameter.getKey(CAWAParameter.paperSizeMap      (), scanParameters.scanSize         ()));
        inputSize.setPaperDirection (CAWAParameter.getKey(CAWAParameter.paperDirectionMap (), scanParameters.scanDirection    ()));
        parameter.setInputSize(inputSize);

        InputSide                   inputSide   =   new InputSide           ();
        String                      duplex  =   buildInputSideParameter(scanParameters.plex());
        if(duplex   !=  null)
        {
            inputSide.setDuplex         (duplex);
            parameter.setInputSide      (inputSide);
        }

        parameter.setColorMode          (CAWAParameter.getKey(CAWAParameter.colorModeMap      (), scanParameters.colorMode        ()));
        // Scan jobs use scanResolutionMap, while fax jobs fill the same-named field through
        // faxResolutionMap.
        parameter.setResolution         (CAWAParameter.getKey(CAWAParameter.scanResolutionMap (), scanParameters.resolution ()        ));
        parameter.setDensity            (scanParameters.darkness                ()            );
        parameter.setAutoExposure       (CAWAParameter.getKey(CAWAParameter.autoExposureMap   (), scanParameters.backgroundElimination()));
        parameter.setFileFormat         (CAWAParameter.getKey(CAWAParameter.fileFormatMap     (), scanParameters.fileFormat           ()    ));
        // String.valueOf turns blankImageElimination into text, which then serves as the lookup
        // value in the blank-page map.
        parameter.setBlankPage          (CAWAParameter.getKey(CAWAParameter.blankPageMap      (), String.valueOf(scanParameters.blankImageElimination())));

        scanJobParameter.setJobParameter(parameter);

        Gson    gson    =   new Gson();
        String  json    =   gson.toJson(scanJobParameter);
        return  json ;
    }

}//WebApiJSONProvider
