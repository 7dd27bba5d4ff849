/*
 * Shared numeric codes for an HBPL byte stream: one-byte command ids, attribute ids, type tags and
 * the enumerated values that attributes carry. The writer emits a command byte, then for each
 * attribute its id byte, then a tag made by OR-ing a container prefix (type_Number, type_XY,
 * type_Array, type_BOX) with a primitive type, then the value. The page context picks the
 * enumerated values per page, such as media size, duplex side and color space. The groups are
 * independent, so the same number recurs across groups and sometimes within one.
 */
package com.elsadex.fb.printlib;

interface HBPL_SFP
{
	// Command ID
	final int cmd_NOP        = 0x00;
	final int cmd_BeginJob   = 0x41;
	final int cmd_EndJob     = 0x42;
	final int cmd_BeginPage  = 0x43;
	final int cmd_EndPage    = 0x44;
	/**
	 * Begin image and end image are written as bare command bytes with no attributes; the image
	 * bytes themselves follow the draw image command.
	 */
	final int cmd_BeginImage = 0x51;
	final int cmd_DrawImage  = 0x52;
	final int cmd_EndImage   = 0x53;
	final int cmd_YOffset    = 0x54;

	// header order = LEF
	final int eLEF         = 1;

	// control option
	final int eOrderPixel   = 0;
	final int eOrderLine    = 1;
	final int eOrderPlane   = 2;
	/**
	 * The control option group holds several option sets, so eDeltaRow and eOrderPlane share 2,
	 * and a value only has meaning together with the attribute it is written under.
	 */
	final int eDeltaRow     = 2;
	final int eNoDoubler    = 0;
	final int eXDoubler     = 1;
	final int eYDoubler     = 2;
	final int eXYDoubler    = 3;

	// compress algorithm
	final int eImageRaster = 0;
	final int eImageRect   = 1;
	final int eNoCompress  = 0;
	final int eN_Compress  = 3;
	final int eLRLE        = 4;
	final int eJBIG        = 5;
	final int eDeltaRow_DFAX  = 6;

	// Units
	final int eMilimeter   = 1;
	final int eInch        = 0;
	final int eDeciMilimeter = 2;
	final int ePixel      = 3;

	// ColorSpace
	final int eDeviceK        = 1;
	final int eDeviceKYMC     = 3;
	/**
	 * The page context sends eDeviceSKCMY for color jobs and eDeviceSK otherwise, each as a
	 * one-byte value; 139 still fits in an unsigned byte.
	 */
	final int eDeviceSK       = 9;
	final int eDeviceW        = 17;
	final int eDeviceRGB      = 18;
	final int eDeviceTRGB     = 22;
	final int eDeviceSKCMY		= 139;

	// MediaSource
	final int eDefaultPaper = 0x60;
	final int eTray1 = 2;
	final int eTray2 = 3;
	final int eTray3 = 4;
	final int eTray4 = 5;
	final int eTray5 = 6;
	final int eTray6 = 7;
	final int eTray7 = 8;
	final int eTray8 = 9;

	// DuplexSide
	final int eSimplex = 0;
	/**
	 * In duplex jobs the context picks these by page parity: page index 0 gives eDuplexFront, 1
	 * gives eDuplexBack, 2 gives front again; non-duplex jobs always send eSimplex.
	 */
	final int eDuplexFront = 1;
	final int eDuplexBack = 2;

	// MediaSize
	final int eLetter       = 0;
	final int eLegal        = 1;
	final int eA4           = 2;
	final int eA3           = 5;
	final int eCOM10        = 6;
	final int eMonarch      = 7;
	final int eC5           = 8;
	final int eDL           = 9;
	final int eB4           = 10;
	final int eB5           = 11;
	final int eB5Envelope   = 12;
	final int ePostcard     = 13;
	final int eDoublePostCard   = 14;
	final int eA5           = 15;
	final int eA6           = 16;
	final int eB6           = 17;
	final int eStatement    = 204;
	final int eFolio        = 205;
	final int eMexicoFolio  = 206;
	final int eLedger       = 4;
	final int eTokuA3       = 201;
	final int e12x18        = 202;
	final int e13x18        = 203;
	final int eChoukei3     = 0xE4;
	final int eYouChoukei3  = 0xE3;
	final int eYoukei4      = 0xE2;
	final int eYoukei3      = 0xE1;
	final int eYoukei2      = 0xE0;
	final int eHakkai     = 19;
	final int eJuurokkai    = 20;
	final int eHakkaiGCO  = 211;
	final int eJuurokkaiGCO = 212;
	final int e4x6          = 0xd7;
	/**
	 * The writer fills in the custom media size only when the media size equals 0xFF, and
	 * ePrinterCurrent shares that value, so it takes the same path.
	 */
	final int eFree         = 0xFF;
	final int ePrinterCurrent     = 0xFF;

	// AttributeType
	final int eError    = 0;
	final int eExec     = 3;

	//PrimitiveType
	final int type_ubyte    = 0x01;
	final int type_uint16   = 0x02;
	final int type_int16    = 0x03;
	final int type_uint32   = 0x04;
	final int type_int32    = 0x05;
	final int type_float    = 0x06;
	final int type_Number   = 0xA0;
	final int type_XY       = 0xC0;
	final int type_Array    = 0xB0;
	final int type_BOX      = 0xD0;

	// Attribute ID
	final int attr_Orientation = 0x91;
	final int attr_MediaSource = 0x92;
	final int attr_MediaDestination = 0x93;
	final int attr_MediaSize = 0x94;
	final int attr_CustomMediaSize = 0x95;
	final int attr_CustomMediaSizeUnit = 0x96;
	final int attr_Offset = 0x97;
	final int attr_DuplexSide = 0x98;
	final int attr_PageID = 0x99;
	final int attr_PrintArea = 0x9A;
	final int attr_NoCharge = 0x9B;
	final int attr_CompressMode = 0x9C;
	final int attr_ColorSpace = 0x9D;
	final int attr_PixelOrder = 0x9E;
	final int attr_NumPlanes = 0x9F;
	/**
	 * Equal to type_Number, which does not clash, because attribute ids and type tags sit at
	 * different positions in the stream.
	 */
	final int attr_ColorDepth = 0xA0;
	final int attr_ExpandOption = 0xA1;
	final int attr_DataArea = 0xA2;

	final int attr_PlaneNumber = 0xA3;
	final int attr_ImageData = 0xA4;

	final int attr_ImageType = 0xA6;
	final int attr_Rotate = 0xA5;
	final int attr_ImageRotation = 0xA7;
	final int attr_ImageOffset = 0xA8;
	final int attr_ImageSize = 0xA9;
	final int attr_Yoffset = 0xB1;


	final int attr_HBPLType = 0x82;
	final int attr_HBPLVersion = 0x83;
	final int attr_PaperSizeMismatch = 0x81;
	final int attr_PageAbort = 0xAF;

	final int decodeParam_Color = 256;
	final int decodeParam_Mono = 264;
	/**
	 * 257 shifted left by 8 is 0x10100; the context writes it into the ALLA5 header for color
	 * pages and uses decodeParam_Mono for all other pages.
	 */
	final int decodeAlla5Param_Color = 257<<8;
	
	final int defEstimageOrder = 0x43210;
	final int defMaxLen = 0x42a1;

	// Header
	final int alla5HeaderSize = 32;
	final int eContinue = 0;

	// Color Space
	final int eALLA = 1;

	// Page Info.
	final int eSEF = 0;	// short edge feed

	// Charge
	final int eChargeON = 0;

	// ImageRotation
	final int eNotRotated = 0;
	final int eRotated = 1;

	// Duplex
	final int eSide = 2;
	final int eAuto = 0;
	final int eDefault = 0;

	// Exec. ResultCode
	final int eAbort = 1;
	final int eIgnore = 1;

	// Media Area Adjustment Index
	final int eBypass = 1;

	// Device Type
	final int eType_Konan = 2;
	final int eType_NLM = 3;
	final int eType_Mint = 4;
	final int eType_DFAX = 5;
	final int eType_ALLA5CH = 6;
	/**
	 * Several device types share a value here, so the byte alone does not tell them apart.
	 */
	final int eType_Turbot = 6;
	final int eType_ALLA5CH_LPH = 7;
	final int eType_ULC = 7;


	// Device API Version
	final int eVer_Konan = 1;
	final int eVer_NLM = 1;
	final int eVer_Mint = 1;
	final int eVer_DFAX = 1;
	final int eVer_Turbot = 1;
	final int eVer_ULC = 1;


	// OFFSET
	final int eCenter = 1;

	final int eChargeOFF = 1;

	// Version for Entei
	final int eType_Entei_FF_N_AP = 1;
	final int eVer_Entei_FF_N_AP = 1;

	final int eType_Entei_FF_N_AP_Scanner = 1;
	final int eVer_Entei_FF_N_AP_Scanner = 2;
}
