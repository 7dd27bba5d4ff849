/*
 * Turns a device capability record into a DeviceInfo for one region, filling in print, scan,
 * Phoenix and fax settings. parse looks up a ModelInfo by the record's name and passes the record
 * and that ModelInfo to one builder for each capability type the record reports. The print and
 * scan builders read the record's keys when the model's device type supports the feature.
 * Otherwise they fall back to fixed values held in ModelInfo, and buildDefaultScanSettings, which
 * is that scan fallback, can also be called on its own. Size checks compare record dimensions, in
 * tenths of a millimetre, against A4 and A3 converted from MediaSize.
 */
package app.device;

import capability.CapabilityRecord;
import capability.CapabilityRecord.CapabilityKeys;
import common.DeviceInfo;
import common.DeviceType;
import common.MediaSize;
import common.Region;
import common.ScanAlignment;
import common.ScanOrientation;
import device.ModelInfo.AutoDetect;
import device.ModelInfo.ColorMode;
import device.ModelInfo.CollateOption;
import device.ModelInfo.CornerScan;
import device.ModelInfo.DuplexOption;
import device.ModelInfo.DuplexSwitch;
import device.ModelInfo.ExtraOption;
import fax.FaxMode;
import fax.FaxSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import phoenix.PhoenixSettings;
import print.PrintLanguage;
import print.PrintMode;
import print.PrintSettings;
import scan.ScanMode;
import scan.ScanOptions;
import scan.ScanPaperSize;
import scan.ScanSettings;
import scan.ScanSource;
import scan.ScanSupport;
import scan.ScannerType;
import util.DebugLog;

/**
 * 把机器的 capability 记录解析成设备能力视图。
 */
public class CapabilityParser
{
	/**
	 * Returns null for a null record. Each settings block is filled only when the record reports
	 * that capability type, so a record without Fax leaves faxSettings as DeviceInfo created it.
	 * The four blocks do not depend on each other, so their order does not matter.
	 */
	public DeviceInfo parse(CapabilityRecord record, Region region)
	{
		if (record == null)
		{
			return null;
		}

		String deviceName = record.getName();
		// The model lookup uses the name alone, and every builder below reads its defaults from
		// this ModelInfo.
		ModelInfo modelInfo = ModelInfo.fromName(deviceName);
		DeviceInfo result = new DeviceInfo();
		result.region = region;
		result.name = deviceName;
		result.version = record.getString(CapabilityKeys.VERSION);
		result.firmware = record.getString(CapabilityKeys.FIRMWARE);

		if (record.supports(CapabilityRecord.CapabilityType.Print))
		{
			result.printSettings = buildPrintSettings(record, modelInfo, region);
		}

		if (record.supports(CapabilityRecord.CapabilityType.Scan))
		{
			result.scanSettings = buildScanSettings(record, modelInfo);
		}

		if (record.supports(CapabilityRecord.CapabilityType.Phoenix))
		{
			result.phoenixSettings = buildPhoenixSettings(record, modelInfo);
		}

		if (record.supports(CapabilityRecord.CapabilityType.Fax))
		{
			result.faxSettings = buildFaxSettings(record, modelInfo);
		}

		return result;
	}

	/**
	 * When the device type supports print, the record's keys decide language, sizes, paper types,
	 * frame styles, colour and flip modes; otherwise ModelInfo decides them. The assignments at
	 * the end run for both branches and come last, so they win over anything set earlier.
	 */
	private static PrintSettings buildPrintSettings(CapabilityRecord record, ModelInfo modelInfo, Region region)
	{
		PrintSettings result = new PrintSettings();
		DeviceType deviceType = modelInfo.deviceType;
		result.deviceType = deviceType;
		result.options.collate = modelInfo.collate == CollateOption.On;

		// handled makes the language checks exclusive: PostScript wins over PCL, and the
		// device-type fallback runs only when neither key is present.
		boolean handled = false;
		if (deviceType.supportsPrint())
		{
			result.mode = PrintMode.fromValue(record.getInteger(CapabilityKeys.PrintKeys.MODE));

			if (record.has(CapabilityKeys.PrintKeys.PostScriptKeys.ENABLED))
			{
				handled = true;
				result.language = PrintLanguage.PostScript;
				result.languages.add(PrintLanguage.PostScript);
				// The shared static list is assigned directly here because nothing is appended to
				// it in this branch.
				result.options.supportedOptions = SupportedOptionLists.primaryOptions;
				result.options.paperTypes = PaperTypeLists.plainPaperTypes;
				result.options.frameStyles = FrameStyleLists.normalFrameStyles;
				result.options.colorMode = record.has(CapabilityKeys.PrintKeys.COLOR)
						? PageBounds.ColorMono
						: PageBounds.Mono;
			}

			if (!handled && record.has(CapabilityKeys.PrintKeys.PclKeys.PDL_ENABLED))
			{
				handled = true;
				if (record.has(CapabilityKeys.PrintKeys.PclKeys.AUTO_PAGE_FLIP))
				{
					result.language = PrintLanguage.BrotherCommonPDL_AutoPageFlip;
					result.languages.add(PrintLanguage.BrotherCommonPDL_AutoPageFlip);
				}
				else
				{
					result.language = PrintLanguage.BrotherCommonPDL_ManualPageFlip;
					result.languages.add(PrintLanguage.BrotherCommonPDL_ManualPageFlip);
				}

				// A fresh list is built because region and record sizes are appended below;
				// appending to the shared static list would change it for every later caller.
				result.options.supportedOptions = new ArrayList<MediaSize>();
				if (result.mode == PrintMode.PRINT_INKJET)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.coreOptions);
					result.options.paperTypes = PaperTypeLists.allPaperTypes;
					result.options.frameStyles = FrameStyleLists.allFrameStyles;
				}
				else
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.primaryOptions);
					result.options.paperTypes = PaperTypeLists.plainPaperTypes;
					result.options.frameStyles = FrameStyleLists.normalFrameStyles;
				}

				// Worked case: a non-inkjet record in Japan with the A4 and LETTER keys ends with
				// primaryOptions, then pairOptions, then A4, then LETTER, in that order, with no
				// duplicate check. Regions other than Japan and EastAsia add nothing here.
				if (region == Region.Japan)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.pairOptions);
				}
				else if (region == Region.EastAsia)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.singleOption);
				}

				if (record.has(CapabilityKeys.PrintKeys.PclKeys.PclSizeKeys.A4))
				{
					result.options.supportedOptions.add(MediaSize.A4);
				}
				if (record.has(CapabilityKeys.PrintKeys.PclKeys.PclSizeKeys.LETTER))
				{
					result.options.supportedOptions.add(MediaSize.LETTER);
				}
				if (record.has(CapabilityKeys.PrintKeys.PclKeys.PclSizeKeys.EXECUTIVE))
				{
					result.options.supportedOptions.add(MediaSize.EXECUTIVE);
				}
				if (record.has(CapabilityKeys.PrintKeys.PclKeys.PclSizeKeys.LEGAL))
				{
					result.options.supportedOptions.add(MediaSize.LEGAL);
				}

				result.options.colorMode = record.has(CapabilityKeys.PrintKeys.COLOR)
						? PageBounds.ColorMono
						: PageBounds.Mono;
			}

			// With neither language key present, a SuperLow4C device is treated as colour
			// PostScript and any other type as monochrome PCL, whatever the COLOR key says.
			if (!handled)
			{
				if (deviceType == DeviceType.SuperLow4C)
				{
					result.language = PrintLanguage.PostScript;
					result.languages.add(PrintLanguage.PostScript);
					result.options.colorMode = PageBounds.ColorMono;
				}
				else
				{
					result.language = PrintLanguage.PCL_BrotherMonochrome;
					result.languages.add(PrintLanguage.PCL_BrotherMonochrome);
					result.options.colorMode = PageBounds.Mono;
				}
				result.options.supportedOptions = SupportedOptionLists.primaryOptions;
				result.options.paperTypes = PaperTypeLists.plainPaperTypes;
				result.options.frameStyles = FrameStyleLists.normalFrameStyles;
			}

			// Flip modes depend only on the DUPLEX key, not on which language branch ran.
			if (record.has(CapabilityKeys.PrintKeys.DUPLEX))
			{
				result.options.flipModes = FlipModeLists.allFlipModes;
			}
			else
			{
				result.options.flipModes = FlipModeLists.simplexModes;
			}

			if (record.has(CapabilityKeys.PrintKeys.PrintCopyKeys.ORIGINAL_COPY))
			{
				result.options.copyModes = CopyModeLists.allCopyModes;
			}
		}
		else
		{
			// Device type without print support: mode, language and colour come straight from
			// ModelInfo, and the record's print keys are not read.
			result.mode = modelInfo.printMode;
			result.language = modelInfo.printLanguage;
			result.languages.add(modelInfo.printLanguage);

			// An A4 model starts from extendedOptions and takes the triple or double regional
			// extras; any other media size starts from coreOptions with the pair or single extras.
			// Both copy the base list before appending to it.
			if (modelInfo.mediaSize == MediaSize.A4)
			{
				result.options.supportedOptions = new ArrayList<MediaSize>(SupportedOptionLists.extendedOptions);
				if (region == Region.Japan)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.tripleOptions);
				}
				else if (region == Region.EastAsia)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.doubleOptions);
				}
			}
			else
			{
				result.options.supportedOptions = new ArrayList<MediaSize>(SupportedOptionLists.coreOptions);
				if (region == Region.Japan)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.pairOptions);
				}
				else if (region == Region.EastAsia)
				{
					result.options.supportedOptions.addAll(SupportedOptionLists.singleOption);
				}
			}

			result.options.paperTypes = modelInfo.printMode == PrintMode.PRINT_INKJET
					? PaperTypeLists.allPaperTypes
					: PaperTypeLists.plainPaperTypes;

			// Any printColor other than ColorMono or ColorOnly, null included, maps to Mono.
			if (modelInfo.printColor == ColorMode.ColorMono)
			{
				result.options.colorMode = PageBounds.ColorMono;
			}
			else if (modelInfo.printColor == ColorMode.ColorOnly)
			{
				result.options.colorMode = PageBounds.ColorOnly;
			}
			else
			{
				result.options.colorMode = PageBounds.Mono;
			}

			result.options.flipModes = modelInfo.printDuplex == DuplexOption.On
					? FlipModeLists.allFlipModes
					: FlipModeLists.simplexModes;
			result.options.frameStyles = modelInfo.printMode == PrintMode.PRINT_INKJET
					? FrameStyleLists.allFrameStyles
					: FrameStyleLists.normalFrameStyles;
		}

		result.options.contentTypes = ContentTypeList.contentTypes;
		result.options.thumbnailSizes = ThumbnailSizeList.thumbnailSizes;
		result.options.copyModes = CopyModeLists.copyModesWithOriginal;
		result.options.rotations = RotationList.rotations;
		result.options.scalingModes = ScalingModeList.scalingModes;
		result.options.imageTypes = ImageTypeList.imageTypes;
		result.options.scalePercent = 100;
		return result;
	}

	/**
	 * enabled reflects only whether the ENABLED key is present; count stays 0 unless the record
	 * carries a COUNT value.
	 */
	private static PhoenixSettings buildPhoenixSettings(CapabilityRecord record, ModelInfo modelInfo)
	{
		PhoenixSettings result = new PhoenixSettings();
		result.enabled = record.has(CapabilityKeys.PhoenixKeys.ENABLED);
		result.count = 0;

		Integer count = record.getInteger(CapabilityKeys.PhoenixKeys.COUNT);
		if (count != null)
		{
			result.count = count.intValue();
		}
		return result;
	}

	/**
	 * Reads the scan keys when the device type supports scanning, otherwise hands off to
	 * buildDefaultScanSettings. paperSize starts at A4, and any of the three size checks below can
	 * raise it to A3. Nothing lowers it again, so a later check cannot undo an earlier A3.
	 */
	private static ScanSettings buildScanSettings(CapabilityRecord record, ModelInfo modelInfo)
	{
		if (!modelInfo.deviceType.supportsScan())
		{
			return buildDefaultScanSettings(modelInfo);
		}

		ScanSettings result = new ScanSettings();
		ScanOptions options = result.options;
		result.resolution = DebugLog.ResolutionTable.find(record.getInteger(CapabilityKeys.ScanKeys.RESOLUTION)).value();

		// A record whose print MODE maps to UNKNOWN is treated as a document scanner; any other
		// print mode means a multifunction scanner.
		PrintMode printMode = PrintMode.fromValue(record.getInteger(CapabilityKeys.PrintKeys.MODE));
		result.scannerType = printMode == PrintMode.UNKNOWN
				? ScannerType.DocumentScanner
				: ScannerType.MFCScanner;

		// autoDetect, hasAdf and hasPaperSensor depend only on whether each key is present.
		result.autoDetect = record.has(CapabilityKeys.ScanKeys.ScanFeatureKeys.AUTO_DETECT);
		result.alignment = ScanAlignment.LEFT;
		result.orientation = ScanOrientation.TOP;
		result.paperSupport = record.has(CapabilityKeys.ScanKeys.ScanPaperKeys.SUPPORT_863MM)
				? ScanSupport.Support863mm
				: ScanSupport.NoSupport;
		// duplex is set to true here whatever the record holds; the flip modes further down follow
		// the DUPLEX_FLATBED key instead.
		result.duplex = true;
		result.hasAdf = record.has(CapabilityKeys.ScanKeys.ADF);
		result.forceFlatbed = false;
		result.hasPaperSensor = record.has(CapabilityKeys.ScanKeys.PAPER_SENSOR);
		// The model's extras are copied into a new list, so later changes to this list leave the
		// ModelInfo list untouched.
		result.extraOptions = new ArrayList<ExtraOption>();
		if (modelInfo.extraOptions != null)
		{
			result.extraOptions.addAll(modelInfo.extraOptions);
		}

		result.paperSize = ScanPaperSize.A4;
		// AUTO always comes first; FB and then ADF are added only when the matching width and
		// height are both positive.
		options.scanModes = new ArrayList<ScanMode>();
		options.scanModes.add(ScanMode.AUTO);
		options.sizesBySource = new HashMap<ScanSource, List<MediaSize>>();

		Integer flatbedWidth = record.getInteger(CapabilityKeys.ScanKeys.FlatbedKeys.WIDTH);
		Integer flatbedHeight = record.getInteger(CapabilityKeys.ScanKeys.FlatbedKeys.HEIGHT);
		// Both dimensions must be present and above zero; a zero or missing value adds neither FB
		// nor a FlatbedScan entry.
		if (flatbedWidth != null && flatbedWidth.intValue() > 0 && flatbedHeight != null && flatbedHeight.intValue() > 0)
		{
			options.scanModes.add(ScanMode.FB);
			if (fitsFlatbedSize(flatbedWidth.doubleValue(), flatbedHeight.doubleValue()))
			{
				result.paperSize = ScanPaperSize.A3;
				options.sizesBySource.put(ScanSource.FlatbedScan, OptionGroupLists.secondaryOptionGroup);
			}
			else
			{
				options.sizesBySource.put(ScanSource.FlatbedScan, OptionGroupLists.primaryOptionGroup);
			}
		}

		Integer adfWidth = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.WIDTH);
		Integer adfHeight = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.HEIGHT);
		if ((adfWidth != null && adfWidth.intValue() > 0) && (adfHeight != null && adfHeight.intValue() > 0))
		{
			options.scanModes.add(ScanMode.ADF);
			boolean adfSimplexA3 = false;
			// The ADF simplex list combines two tests: whether the ADF area reaches the near-A4
			// minimum, and whether the ADF duplex area stays within A3. chooseAdfSizes maps that
			// pair to one of four groups.
			if (fitsFlatbedSize(adfWidth.doubleValue(), adfHeight.doubleValue()))
			{
				result.paperSize = ScanPaperSize.A3;
				adfSimplexA3 = true;
			}

			Integer adfDuplexWidth = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.DUPLEX_WIDTH);
			Integer adfDuplexHeight = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.DUPLEX_HEIGHT);
			boolean adfDuplexFits = adfDuplexWidth != null && adfDuplexWidth.intValue() > 0
					&& adfDuplexHeight != null && adfDuplexHeight.intValue() > 0
					&& fitsAdfSize(adfDuplexWidth.doubleValue(), adfDuplexHeight.doubleValue());
			options.sizesBySource.put(ScanSource.ADFSimplexScan, chooseAdfSizes(adfSimplexA3, adfDuplexFits));
		}

		Integer flatbedDuplexWidth = record.getInteger(CapabilityKeys.ScanKeys.DuplexFlatbedKeys.WIDTH);
		Integer flatbedDuplexHeight = record.getInteger(CapabilityKeys.ScanKeys.DuplexFlatbedKeys.HEIGHT);
		// Duplex needs the DUPLEX_FLATBED key plus a positive width and height. Without them only
		// simplex flip modes are offered and no ADFDuplexScan entry is made.
		if (record.has(CapabilityKeys.ScanKeys.DUPLEX_FLATBED)
				&& flatbedDuplexWidth != null && flatbedDuplexWidth.intValue() > 0
				&& flatbedDuplexHeight != null && flatbedDuplexHeight.intValue() > 0)
		{
			options.flipModes = FlipModeLists.allFlipModes;

			boolean duplexA3 = false;
			if (fitsFlatbedSize(flatbedDuplexWidth.doubleValue(), flatbedDuplexHeight.doubleValue()))
			{
				result.paperSize = ScanPaperSize.A3;
				duplexA3 = true;
			}

			// The ADF duplex dimensions are read again here, so this block gives the same result
			// whether or not the ADF block above ran.
			Integer adfDuplexWidth = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.DUPLEX_WIDTH);
			Integer adfDuplexHeight = record.getInteger(CapabilityKeys.ScanKeys.AdfKeys.DUPLEX_HEIGHT);
			boolean adfDuplexFits = adfDuplexWidth != null && adfDuplexWidth.intValue() > 0
					&& adfDuplexHeight != null && adfDuplexHeight.intValue() > 0
					&& fitsAdfSize(adfDuplexWidth.doubleValue(), adfDuplexHeight.doubleValue());
			options.sizesBySource.put(ScanSource.ADFDuplexScan, chooseAdfSizes(duplexA3, adfDuplexFits));
		}
		else
		{
			options.flipModes = FlipModeLists.simplexModes;
		}

		options.colorMode = record.has(CapabilityKeys.ScanKeys.COLOR)
				? PageBounds.ColorMono
				: PageBounds.Mono;
		// Corner and copy quality groups are appended after the normal ones, so the normal modes
		// always stay first.
		options.scanModeGroups = new ArrayList<>();
		options.scanModeGroups.addAll(ScanModeLists.normalScanModes);
		if (record.has(CapabilityKeys.ScanKeys.CornerScanKeys.CORNER))
		{
			options.scanModeGroups.addAll(ScanModeLists.cornerScanModes);
		}
		if (record.has(CapabilityKeys.ScanKeys.CopyQualityKeys.COPY_QUALITY))
		{
			options.scanModeGroups.addAll(ScanModeLists.copyQualityScanModes);
		}
		options.previewSizes = PreviewSizeList.previewSizes;

		// When no source received a size list because no valid flatbed, ADF or duplex dimensions
		// were found, the compact group is used for ADF simplex. Colour is then forced to
		// ColorMono, replacing the COLOR key result above.
		if (options.sizesBySource.size() == 0)
		{
			options.sizesBySource.put(ScanSource.ADFSimplexScan, OptionGroupLists.compactOptionGroup);
			options.colorMode = PageBounds.ColorMono;
		}

		return result;
	}

	/**
	 * Builds scan settings from ModelInfo alone. ADS devices become document scanners offering
	 * only the auto feed sources. Other devices get flatbed plus ADF, and A3 models take the
	 * larger size groups.
	 */
	public static ScanSettings buildDefaultScanSettings(ModelInfo modelInfo)
	{
		ScanSettings result = new ScanSettings();
		result.scannerType = modelInfo.deviceType == DeviceType.ADS
				? ScannerType.DocumentScanner
				: ScannerType.MFCScanner;
		result.autoDetect = modelInfo.autoDetect == AutoDetect.On;
		result.duplex = modelInfo.duplex == DuplexSwitch.On;
		result.alignment = modelInfo.scanAlignment;
		result.orientation = ScanOrientation.TOP;
		result.paperSupport = ScanSupport.NoSupport;
		result.hasAdf = false;
		result.forceFlatbed = false;
		result.hasPaperSensor = false;
		result.paperSize = modelInfo.scanPaperSize;
		result.extraOptions = new ArrayList<ExtraOption>();
		if (modelInfo.extraOptions != null)
		{
			result.extraOptions.addAll(modelInfo.extraOptions);
		}

		ScanOptions options = result.options;
		options.sizesBySource = new HashMap<ScanSource, List<MediaSize>>();
		if (result.scannerType == ScannerType.DocumentScanner)
		{
			options.scanModes = FeedSourceLists.autoFeedSources;
			// The same list object is stored for simplex and, when scanDuplex is On, for duplex,
			// so both sources share one size list.
			List<MediaSize> adfSimplexOptions = OptionGroupLists.basicOptionGroup;
			options.sizesBySource.put(ScanSource.ADFSimplexScan, adfSimplexOptions);
			if (modelInfo.scanDuplex == DuplexOption.On)
			{
				options.sizesBySource.put(ScanSource.ADFDuplexScan, adfSimplexOptions);
			}
		}
		else
		{
			options.scanModes = FeedSourceLists.feedSources;
			if (modelInfo.scanPaperSize == ScanPaperSize.A3)
			{
				options.sizesBySource.put(ScanSource.FlatbedScan, OptionGroupLists.secondaryOptionGroup);

				List<MediaSize> adfSimplexOptions = OptionGroupLists.fullOptionGroup;
				options.sizesBySource.put(ScanSource.ADFSimplexScan, adfSimplexOptions);
				if (modelInfo.scanDuplex == DuplexOption.On)
				{
					options.sizesBySource.put(ScanSource.ADFDuplexScan, adfSimplexOptions);
				}
			}
			else
			{
				options.sizesBySource.put(ScanSource.FlatbedScan, OptionGroupLists.primaryOptionGroup);

				List<MediaSize> adfSimplexOptions = OptionGroupLists.compactOptionGroup;
				options.sizesBySource.put(ScanSource.ADFSimplexScan, adfSimplexOptions);
				if (modelInfo.scanDuplex == DuplexOption.On)
				{
					options.sizesBySource.put(ScanSource.ADFDuplexScan, adfSimplexOptions);
				}
			}
		}

		// Flip modes, colour and corner groups follow the ModelInfo switches; any scanColor other
		// than ColorMono gives Mono.
		options.flipModes = modelInfo.scanDuplex == DuplexOption.On
				? FlipModeLists.allFlipModes
				: FlipModeLists.simplexModes;
		options.colorMode = modelInfo.scanColor == ColorMode.ColorMono
				? PageBounds.ColorMono
				: PageBounds.Mono;
		options.scanModeGroups = new ArrayList<>();
		options.scanModeGroups.addAll(ScanModeLists.normalScanModes);
		if (modelInfo.cornerScan == CornerScan.On)
		{
			options.scanModeGroups.addAll(ScanModeLists.cornerScanModes);
		}
		options.previewSizes = PreviewSizeList.previewSizes;
		return result;
	}

	/**
	 * Lists fax modes in a fixed order, Print, Storage, StoragePrint, Cache, CachePrint, with one
	 * entry for each key present. The current mode is the record's MODE value when given, else the
	 * first listed mode. With no modes listed, mode is left unset even if MODE is present.
	 */
	private static FaxSettings buildFaxSettings(CapabilityRecord record, ModelInfo modelInfo)
	{
		FaxSettings result = new FaxSettings();
		result.options.modes = new ArrayList<FaxMode>();
		if (record.has(CapabilityKeys.FaxKeys.FaxSourceKeys.PRINT))
		{
			result.options.modes.add(FaxMode.Print);
		}
		if (record.has(CapabilityKeys.FaxKeys.FaxSourceKeys.STORAGE))
		{
			result.options.modes.add(FaxMode.Storage);
		}
		if (record.has(CapabilityKeys.FaxKeys.FaxSourceKeys.STORAGE_PRINT))
		{
			result.options.modes.add(FaxMode.StoragePrint);
		}
		if (record.has(CapabilityKeys.FaxKeys.FaxSourceKeys.CACHE))
		{
			result.options.modes.add(FaxMode.Cache);
		}
		if (record.has(CapabilityKeys.FaxKeys.FaxSourceKeys.CACHE_PRINT))
		{
			result.options.modes.add(FaxMode.CachePrint);
		}

		if (result.options.modes.size() > 0)
		{
			Integer modeValue = record.getInteger(CapabilityKeys.FaxKeys.MODE);
			if (modeValue != null)
			{
				result.options.mode = FaxMode.fromValue(modeValue);
			}
			else
			{
				result.options.mode = result.options.modes.get(0);
			}
		}

		// pages is set only when the record holds a PAGES value; otherwise FaxSettings keeps its
		// own value.
		Integer pages = record.getInteger(CapabilityKeys.FaxKeys.PAGES);
		if (pages != null)
		{
			result.options.pages = pages.intValue();
		}
		return result;
	}

	/**
	 * Both flags true gives allOptionGroup, only a3Fits gives fullOptionGroup, only adfFits gives
	 * basicOptionGroup, and neither gives compactOptionGroup.
	 */
	private static List<MediaSize> chooseAdfSizes(boolean a3Fits, boolean adfFits)
	{
		if (a3Fits)
		{
			if (adfFits)
			{
				return OptionGroupLists.allOptionGroup;
			}
			return OptionGroupLists.fullOptionGroup;
		}
		if (adfFits)
		{
			return OptionGroupLists.basicOptionGroup;
		}
		return OptionGroupLists.compactOptionGroup;
	}

	// 尺寸单位为 0.1 mm，允许比 A4 小 6 mm
	private static boolean fitsFlatbedSize(double widthTenthMm, double heightTenthMm)
	{
		// The A4 dimension is multiplied by 25.4 and then 10, treating it as inches turned into
		// tenths of a millimetre, before 60 is subtracted. For a width of 8.27 this gives 8.27 ×
		// 254 − 60 = 2040.58, so a reported 2041 passes. Width and height must both reach their
		// minimum.
		double minWidth = MediaSize.A4.width * 25.4 * 10.0 - 60.0;
		double minHeight = MediaSize.A4.height * 25.4 * 10.0 - 60.0;
		return widthTenthMm >= minWidth && heightTenthMm >= minHeight;
	}

	/**
	 * Upper bound with no allowance: true only when both values are at most the A3 dimensions in
	 * tenths of a millimetre, so an area larger than A3 in either direction fails.
	 */
	private static boolean fitsAdfSize(double widthTenthMm, double heightTenthMm)
	{
		double maxWidth = MediaSize.A3.width * 25.4 * 10.0;
		double maxHeight = MediaSize.A3.height * 25.4 * 10.0;
		return widthTenthMm <= maxWidth && heightTenthMm <= maxHeight;
	}
}
