/*
 * Writes print job output into a file stream supplied by the caller, in place of sending it to a
 * printer. openSpoolFile hands back that same stream for the job data, the create, delete and
 * close spool methods do no file work, and transferJobData only flushes the stream while reporting
 * progress. The PDL type given at construction decides which formats isSupportFormat accepts and
 * which printer language resolvePrinter reports.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.pdl.ePrintLanguageType;

import java.io.FileOutputStream;
import java.io.IOException;

class OutputTargetLocalFile implements IOutputTarget
{
    /**
     * No method here closes this stream, so the caller keeps ownership and must close it after the
     * job.
     */
    private FileOutputStream mFos;
    private PDLType mPDLType;
    
    public OutputTargetLocalFile(FileOutputStream fos, PDLType pdlType)
    {
        mFos = fos;
        mPDLType = pdlType;
    }
    
    @Override
    public void transferJobData(PrintContext task)
    {
        // Progress goes from 0 straight to 1 around the flush, because the data was already
        // written through openSpoolFile. An IOException from flush is only printed, and progress
        // still ends at 1.
        PrintJob.TransferProgress transferProgress = new PrintJob.TransferProgress(task.getProgress());
        transferProgress.setProgress(0.0f);
        
        try
        {
            mFos.flush();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        transferProgress.setProgress(1.0f);
    }
    
    @Override
    public boolean createSpoolFile()
    {
        return true;
    }
    
    @Override
    public void deleteSpoolFile()
    {
    }
    
    @Override
    public float geTransferProgressRatio()
    {
        return 0;
    }
    
    @Override
    public boolean isSupportFormat(String format_extension)
    {
        // PDF and DocuWorks files are accepted only when the type is DIRECT, image and raw files
        // only when it is not, and any other extension is rejected.
        if (Util.isPdfExtension(format_extension)
                || Util.isDocuWorksExtension(format_extension))
        {
            return mPDLType == PDLType.DIRECT;
        } else if (Util.isImageExtension(format_extension)
                || Util.isRawExtension(format_extension))
        {
            return mPDLType != PDLType.DIRECT;
        }
        return false;
    }
    
    @Override
    public FileOutputStream openSpoolFile()
    {
        return mFos;
    }
    
    @Override
    public void closeSpoolFile()
    {
    }
    
    @Override
    public String checkConnectionWithErrorString()
    {
        // Returns null for every call, since no connection is opened for a file.
        return null;
    }
    
    @Override
    public PrintController.PrinterInfo resolvePrinter()
    {
        PrintController.PrinterInfo pi = new PrintController.PrinterInfo();
        // A file target has no address, and both direct capabilities are left UNKNOWN.
        pi.address = null;
        pi.xdwDirectCap = pi.pdfDirectCap = PrintCapability.Support.UNKNOWN;
        // HBPL_ALLA maps to HBPL_SFP and HBPL_JBIG to HBPL_AIO, while DIRECT and any other type
        // fall to PCL. A null type passed to the constructor throws NullPointerException here.
        switch (mPDLType)
        {
            case HBPL_ALLA:
                pi.printerLanguageType = ePrintLanguageType.HBPL_SFP;
                break;
            case HBPL_JBIG:
                pi.printerLanguageType = ePrintLanguageType.HBPL_AIO;
                break;
            case Plugin:
                pi.printerLanguageType = ePrintLanguageType.Plugin;
                break;
            default:
                pi.printerLanguageType = ePrintLanguageType.PCL;
                break;
        }
        return pi;
    }
}
