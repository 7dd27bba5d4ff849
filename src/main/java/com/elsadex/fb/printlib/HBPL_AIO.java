/*
 * Collects the integer codes and pixel sizes used by the HBPL_AIO printer code. HBPL_AIO_Context
 * implements this package-private interface, so it uses every constant without qualification. The
 * codes form separate groups for paper sizes, paper types, trays, modes and compression, and some
 * numbers repeat across groups, so a code has meaning only together with the field it is written
 * to. The size tables give two width and height pairs for each paper size, one for output and one
 * for the imageable area.
 */
package com.elsadex.fb.printlib;

interface HBPL_AIO {
	/**
	 * Several numbers belong to more than one name: 9 here and ePalinThick_Side2, 6 for eFolio and
	 * eEnvelope, 8 for eStatement, ePlain_Side2 and ePostCard, and 14 for ePostcard_JPN and
	 * ePostCard_148x200. getMediaSize and getMediaType in HBPL_AIO_Context return them from
	 * separate switches, so a value names a constant only within its own field.
	 */
	static final int eEnvelop_Com10		= 9;	// Envelope #10
	static final int ePalinThick_Side2	= 9;
	static final int eEnvelop_Monarch	= 10;	// Envelope Monarch
	static final int eEnvelop_C5		= 11;	// Envelope C5
	static final int eEnvelop_DL		= 12;	// Envelope DL
	static final int eCovers_Side2		= 10;	// Light Card side2
	/**
	 * Paper type codes. In HBPL_AIO_Context, getMediaType returns only ePlain, eCovers,
	 * eCovers_Side2 and ePostcard_JPN as the paper type.
	 */
	static final int eCoated			= 4;	// Coated Paper
	static final int eCoated_Side2		= 11;	// Coated Paper side2
	static final int eCovers			= 3;	// Light Card
	static final int eColor				= 0;	// Color Mode
	/**
	 * Tray codes. putBeginJob passes a literal 0 as the tray, which equals eAuto.
	 */
	static final int eAuto				= 0;	// Auto Tray
	static final int eMultiPurposeTray	= 1;	// Multi Purpose Tray
	static final int eManualTray		= 2;	// Man Sheet Feeder
	static final int eNormalMode		= 1;	// Normal Mode
	static final int eCustomSize		= 0;	// Custom Size
	static final int eA5				= 3;	// ISO A5
	static final int eJBIGCompression	= 1;	// JBIG compression

	static final int eA4					= 1;	// ISO A4
	static final int eStatement 			= 8;
	static final int eLetter				= 4;	// Letter
	static final int eFolio					= 6;
	static final int eB5					= 2;	// JIS B5
	static final int eLegal             = 7;
	static final int eExecutive         = 5;
	static final int eEnvelope			= 6;
	static final int eNagagata_3		= 20;
	static final int eNagagata_4		= 21;
	static final int eKakugata_3		= 22;
	static final int eYougata_2			= 15;
	static final int eYougata_3			= 16;
	static final int eYougata_4			= 17;
	static final int eYougata_6			= 18;
	static final int eYounaga_3			= 19;
	static final int ePostcard_JPN		= 14;
	
	/**
	 * Upper bounds on an output page in pixels. Every OUTPUT_SIZE pair below stays within them:
	 * the largest height is Legal's 8211, and the largest width is 5120, shared by A4, Folio,
	 * Legal and Letter.
	 */
	static final int OUTPUT_SIZE_MAX_HEIGHT			= 8400;
	static final int OUTPUT_SIZE_MAX_WIDTH			= 5200;

	static final int ePlain				= 1;
	static final int ePlainThick		= 2;
	static final int ePlain_Side2		= 8;
	
	static final int eNoCompression 	= 0;
	static final int eEnhancedMode  	= 2;
	
	static final int eLabel				= 5;
	static final int ePostCard			= 8;
	static final int ePostCard_100x148	= 13;
	static final int ePostCard_148x200	= 14;
	static final int eRecycled			= 7;
	static final int eRecycled_Side2	= 12;

    /**
     * Output width and height for each paper size. Every width here is a multiple of 512, for
     * example A5 at 3584 = 7 × 512 and Com10 at 2560 = 5 × 512.
     */
    static final int OUTPUT_SIZE_A4_HEIGHT             = 6828;
	static final int OUTPUT_SIZE_A4_WIDTH              = 5120;
    static final int OUTPUT_SIZE_A5_HEIGHT             = 4769;
	static final int OUTPUT_SIZE_A5_WIDTH              = 3584;
     static final int OUTPUT_SIZE_B5_HEIGHT             = 5886;
	static final int OUTPUT_SIZE_B5_WIDTH              = 4608;
    static final int OUTPUT_SIZE_C5_HEIGHT             = 5219;
	static final int OUTPUT_SIZE_C5_WIDTH              = 4096;
	static final int OUTPUT_SIZE_Com10_HEIGHT          = 5511;
	static final int OUTPUT_SIZE_Com10_WIDTH           = 2560;
    static final int OUTPUT_SIZE_DL_HEIGHT             = 5011;
	static final int OUTPUT_SIZE_DL_WIDTH              = 3072;
    static final int OUTPUT_SIZE_Executive_HEIGHT      = 6111;
	static final int OUTPUT_SIZE_Executive_WIDTH       = 4608;
    static final int OUTPUT_SIZE_Folio_HEIGHT              = 7611;
	static final int OUTPUT_SIZE_Folio_WIDTH               = 5120;

    static final int OUTPUT_SIZE_Legal_HEIGHT              = 8211;
	static final int OUTPUT_SIZE_Legal_WIDTH               = 5120;
    static final int OUTPUT_SIZE_Letter_HEIGHT             = 6411;
	static final int OUTPUT_SIZE_Letter_WIDTH              = 5120;
     static final int OUTPUT_SIZE_Monarch_HEIGHT    = 4311;
	static final int OUTPUT_SIZE_Monarch_WIDTH     = 2560;

	/**
	 * Imageable area for each paper size. It equals the output size for every size except A4 and
	 * Letter, whose heights match but whose widths drop from 5120 to 4800 and 4932.
	 */
	static final int IMAGEABLE_SIZE_A4_HEIGHT		        =    6828	;
	static final int IMAGEABLE_SIZE_A4_WIDTH		        =    4800	;
	static final int IMAGEABLE_SIZE_A5_HEIGHT		        =    4769	;
	static final int IMAGEABLE_SIZE_A5_WIDTH		        =    3584	;
	static final int IMAGEABLE_SIZE_B5_HEIGHT		        =    5886	;
	static final int IMAGEABLE_SIZE_B5_WIDTH		        =	 4608	;
	static final int IMAGEABLE_SIZE_C5_HEIGHT		        =	 5219	;
	static final int IMAGEABLE_SIZE_C5_WIDTH		        =	 4096	;
	static final int IMAGEABLE_SIZE_Com10_HEIGHT	        =	 5511	;	//	EnvelopeCom#10
	static final int IMAGEABLE_SIZE_Com10_WIDTH		        =	 2560	;
	static final int IMAGEABLE_SIZE_DL_HEIGHT		        =	 5011	;
	static final int IMAGEABLE_SIZE_DL_WIDTH		        =	 3072	;
	static final int IMAGEABLE_SIZE_Executive_HEIGHT	    =	 6111	;
	static final int IMAGEABLE_SIZE_Executive_WIDTH	        =	 4608	;
	static final int IMAGEABLE_SIZE_Folio_HEIGHT	        =	 7611	;
	static final int IMAGEABLE_SIZE_Folio_WIDTH	            =	 5120	;
	static final int IMAGEABLE_SIZE_Legal_HEIGHT	        =	8211	;
	static final int IMAGEABLE_SIZE_Legal_WIDTH	            =	5120	;
	static final int IMAGEABLE_SIZE_Letter_HEIGHT	        =	6411	;
	static final int IMAGEABLE_SIZE_Letter_WIDTH	        =	4932	;
	static final int IMAGEABLE_SIZE_Monarch_HEIGHT	        =	4311	;	//	EnvelopeMonarch
	static final int IMAGEABLE_SIZE_Monarch_WIDTH	        =	2560	;

}
