/*
 * Holds the string constants for writing a PWG-style XML job ticket: the XML declaration, a line
 * feed, and element names for job description, processing, page ranges, finishings, media and
 * layout settings.
 */
package com.elsadex.fb.printlib;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants shared
 * by every implementer.
 */
interface JobTicket {
    /**
     * Carries its own trailing newline, so the next element starts on a fresh line.
     */
    String str_Header_Xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    String str_line_feed = "\n";
    String str_Header_JobTicket = "PwgPrintJobTicket";
    String str_JobDescription = "JobDescription";
    String str_JobName = "JobName";
    String str_Copies = "Copies";
    String str_ScalingFactor = "ScalingFactor";
    String str_ScalingFactorX = "ScalingFactorX";
    String str_ScalingFactorY = "ScalingFactorY";
    String str_AdditionalContentType = "AdditionalContentType";
    String str_JobProcessing = "JobProcessing";
    String str_DocummentProcessing = "DocumentProcessing";
    String str_PrintQuality = "PrintQuality";
    String str_personality_pdf = "PDF";
    String str_personality_xdw = "XDW";
    String str_ImagePosition_Top = "Top";
    String str_ImagePosition_Left = "Left";
    String str_XImagePosition = "XImagePosition";
    String str_YImagePosition = "YImagePosition";
    String str_MediaSizeName = "MediaSizeName";
    String str_ColorEffectsType = "ColorEffectsType";
    String str_SheetCollate = "SheetCollate";
    String str_PageRanges = "PageRanges";
    String str_PageRange = "PageRange";
    String str_Upperbound = "Upperbound";
    String str_Lowerbound = "Lowerbound";
    String str_Finishings = "Finishings";
    String str_Finishing = "Finishing";
    String str_ContentsBridgeMode = "ContentsBridgeMode";
    String str_Sides = "Sides";
    String str_NumberUp = "NumberUp";
    String str_MediaCol = "MediaCol";
    String str_MediaLocations = "MediaLocations";
    String str_MediaLocation = "MediaLocation";
}
