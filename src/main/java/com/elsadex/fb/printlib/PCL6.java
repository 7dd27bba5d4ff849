/*
 * Defines the numeric codes and header strings used to build a PCL 6 stream, grouped by prefix: e*
 * for enumerated attribute values, op_* for operator tags, attr_* for attribute identifiers and
 * type_* for data type tags. Values repeat across and within groups, so a code has meaning only in
 * its position in the stream. For example 0x47 is both op_Comment and attr_LineCapStyle, and 2 is
 * eA4Paper, e8Bit and eManualFeed at once. The two header strings and the personality name open a
 * stream.
 */
package com.elsadex.fb.printlib;

/* アトリビュート定義 */
interface PCL6 {
	/**
	 * Enumerated values are small integers reused across attributes, so each must be paired with
	 * the attribute it is sent with, such as eA4Paper with attr_MediaSize.
	 */
	int e1Bit = 0;
	int e4Bit = 1;
	int e8Bit = 2;
	/**
	 * Paper size codes are not in size order: eA4Paper is 2, eA3Paper is 5 and eA5Paper is 16.
	 */
	int eA3Paper = 5;
	int eA4Paper = 2;
	int eA5Paper = 16;
	int eA6Paper = 17;
	int eAutoSelect = 1;
	int eB5Envelope = 12;
	int eBackChAndErrPage = 3;
	int eBackChannel = 1;
	int eBackMediaSide = 1;
	int eBevelJoin = 2;
	/**
	 * These two values select byte order, matching the two header strings below.
	 */
	int eBinaryHighByteFirst = 0;
	int eBinaryLowByteFirst = 1;
	int eButtCap = 0;
	int eC5Envelope = 8;
	int eCOM10Envelope = 6;
	int eDLEnvelope = 9;
	int eDefaultDataSource = 0;
	int eDefaultSource = 0;
	int eDeltaRowCompression = 3;
	int eDirectPixel = 0;
	int eDuplexHorizontalBinding = 0;
	int eDuplexVerticalBinding = 1;
	int eEnvelopeTray = 6;
	int eErrorPage = 2;
	int eEvenOdd = 1;
	int eExecPaper = 3;
	int eExterior = 1;
	int eFrontMediaSide = 0;
	int eGray = 1;
	int eHorizontal = 0;
	int eInch = 0;
	int eIndexedPixel = 1;
	int eInterior = 0;
	int eJB4Paper = 10;
	int eJB5Paper = 11;
	int eJB6Paper = 18;
	int eJDoublePostcard = 15;
	int eJPEGCompression = 2;
	int eJPostcard = 14;
	int eLandscapeOrientation = 1;
	int eLedgerPaper = 4;
	int eLegalPaper = 1;
	int eLetterPaper = 0;
	int eLowerCassette = 5;
	int eManualFeed = 2;
	int eMilimeter = 1;
	int eMiterJoin = 0;
	int eMonarchEnvelope = 7;
	int eMultiPurposeTray = 3;
	int eNWBackChAndErrPage = 6;
	int eNWBackChannel = 4;
	int eNWErrorPage = 5;
	int eNoCompression = 0;
	int eNoJoin = 3;
	int eNoReporting = 0;
	int eNonZeroWinding = 0;
	int eOpaque = 0;
	int ePortraitOrientation = 0;
	int eRGB = 2;
	int eRLECompression = 1;
	int eReverseLandscape = 3;
	int eReversePortrait = 2;
	int eRoundCap = 1;
	int eRoundJoin = 1;
	int eSimplexFrontSide = 0;
	int eSquareCap = 2;
	int eTenthsOfMilimeter = 2;
	int eThirdCassette = 7;
	int eTransparent = 1;
	int eTriangleCap = 3;
	int eUpperCassette = 4;
	int eVertical = 1;
	/**
	 * Operator tags occupy a different byte range from some attribute tags but overlap others, for
	 * example op_Text and attr_FontName are both 0xa8.
	 */
	int op_BeginImage = 0xb0;
	int op_BeginPage = 0x43;
	int op_BeginSession = 0x41;
	int op_CloseDataSource = 0x49;
	int op_CloseSubPath = 0x84;
	int op_Comment = 0x47;
	int op_EndImage = 0xb2;
	int op_EndPage = 0x44;
	int op_EndSession = 0x42;
	int op_LinePath = 0x9b;
	int op_NewPath = 0x85;
	int op_OpenDataSource = 0x48;
	int op_PaintPath = 0x86;
	int op_PopGS = 0x60;
	int op_PushGS = 0x61;
	int op_ReadImage = 0xb1;
	int op_SetBrushSource = 0x63;
	int op_SetCharAttributes = 0x56;
	int op_SetCharScale = 0x65;
	int op_SetClipRectangle = 0x68;
	int op_SetClipToPage = 0x69;
	int op_SetColorSpace = 0x6a;
	int op_SetCursor = 0x6b;
	int op_SetFillMode = 0x6e;
	int op_SetFont = 0x6f;
	int op_SetLineCap = 0x71;
	int op_SetLineDash = 0x70;
	int op_SetLineJoin = 0x72;
	int op_SetMiterLimit = 0x73;
	int op_SetPageDefaultCTM = 0x74;
	int op_SetPageOrigin = 0x75;
	int op_SetPageRotation = 0x76;
	int op_SetPageScale = 0x77;
	int op_SetPaintTxMode = 0x78;
	int op_SetPenSource = 0x79;
	int op_SetPenWidth = 0x7a;
	int op_SetROP = 0x7b;
	int op_SetSourceTxMode = 0x7c;
	int op_Text = 0xa8;
	/**
	 * Attribute identifiers follow the value they label, while their own tag comes from
	 * type_attr_ubyte or type_attr_uint16.
	 */
	int attr_BlockHeight = 0x63;
	int attr_BoundingBox = 0x42;
	int attr_CharScale = 0xa4;
	int attr_CharSize = 0xa6;
	int attr_ClipMode = 0x54;
	int attr_ClipRegion = 0x53;
	int attr_ColorDepth = 0x62;
	int attr_ColorMapping = 0x64;
	int attr_ColorSpace = 0x03;
	int attr_CommentData = 0x81;
	int attr_CompressMode = 0x65;
	int attr_ControlPoint1 = 0x51;
	int attr_ControlPoint2 = 0x52;
	int attr_CustomMediaSize = 0x2f;
	int attr_CustomMediaSizeUnits = 0x30;
	int attr_DataOrg = 0x82;
	int attr_DestinationSize = 0x67;
	int attr_DuplexPageMode = 0x35;
	int attr_DuplexPageSide = 0x36;
	int attr_EndPoint = 0x45;
	int attr_ErrorReport = 0x8f;
	int attr_FillMode = 0x46;
	int attr_FontName = 0xa8;
	int attr_GrayLevel = 0x09;
	int attr_LineCapStyle = 0x47;
	int attr_LineDashStyle = 0x4a;
	int attr_LineJoinStyle = 0x48;
	int attr_Measure = 0x86;
	int attr_MediaSize = 0x25;
	int attr_MediaSource = 0x26;
	int attr_MediaType = 0x27;
	int attr_MiterLength = 0x49;
	int attr_NullPen = 0x05;
	int attr_NumberOfPoints = 0x4d;
	int attr_Orientation = 0x28;
	int attr_PadBytesMultiple = 0x6e;
	int attr_PageAngle = 0x29;
	int attr_PageCopies = 0x31;
	int attr_PageOrigin = 0x2a;
	int attr_PageScale = 0x2b;
	int attr_PenWidth = 0x4b;
	int attr_Point = 0x4c;
	int attr_PointType = 0x50;
	int attr_RGBColor = 0x0b;
	int attr_ROP3 = 0x2c;
	int attr_SimplexPageMode = 0x34;
	int attr_SolidLine = 0x4e;
	int attr_SourceHeight = 0x6b;
	int attr_SourceType = 0x88;
	int attr_SourceWidth = 0x6c;
	int attr_StartLine = 0x6d;
	int attr_StartPoint = 0x4f;
	int attr_SymbolSet = 0xaa;
	int attr_TextData = 0xab;
	int attr_TxMode = 0x2d;
	int attr_UnitsPerMeasure = 0x89;
	int attr_WritingMode = 0xad;
	int attr_XSpacingData = 0xaf;
	/**
	 * Scalar data type tags; each array, xy and box tag below differs from its scalar tag by a
	 * fixed offset.
	 */
	int type_ubyte = 0xc0;
	int type_uint16 = 0xc1;
	int type_uint32 = 0xc2;
	int type_sint16 = 0xc3;
	int type_sint32 = 0xc4;
	int type_real32 = 0xc5;
	/**
	 * Array tags are the scalar tags plus 8, for example type_uint16 0xc1 becomes
	 * type_uint16_array 0xc9.
	 */
	int type_ubyte_array = 0xc8;
	int type_uint16_array = 0xc9;
	int type_uint32_array = 0xca;
	int type_sint16_array = 0xcb;
	int type_sint32_array = 0xcc;
	int type_real32_array = 0xcd;
	/**
	 * Two-value xy tags are the scalar tags plus 0x10, for example type_sint16 0xc3 becomes
	 * type_sint16_xy 0xd3.
	 */
	int type_ubyte_xy = 0xd0;
	int type_uint16_xy = 0xd1;
	int type_uint32_xy = 0xd2;
	int type_sint16_xy = 0xd3;
	int type_sint32_xy = 0xd4;
	int type_real32_xy = 0xd5;
	/**
	 * Four-value box tags are the scalar tags plus 0x20, for example type_real32 0xc5 becomes
	 * type_real32_box 0xe5.
	 */
	int type_ubyte_box = 0xe0;
	int type_uint16_box = 0xe1;
	int type_uint32_box = 0xe2;
	int type_sint16_box = 0xe3;
	int type_sint32_box = 0xe4;
	int type_real32_box = 0xe5;
	/**
	 * These tags announce that an attribute identifier follows, as a single byte or as a 16-bit
	 * value.
	 */
	int type_attr_ubyte = 0xf8;
	int type_attr_uint16 = 0xf9;
	/**
	 * Length prefixes for embedded data, either a 32-bit count or a single byte count.
	 */
	int type_dataLength = 0xfa;
	int type_dataLengthByte = 0xfb;

	// header
	String str_Header_Big = "( HP-PCL XL;2;1\n";
	/**
	 * The stream header begins with "(" for high byte first or ")" for low byte first; the rest of
	 * the line is shared, and the chosen header must match the byte order used for every
	 * multi-byte value.
	 */
	String str_Header_Little = ") HP-PCL XL;2;1\n";
	/**
	 * Name used to select the PCL 6 personality in the job header.
	 */
	String str_personality = "PCLXL";
}
