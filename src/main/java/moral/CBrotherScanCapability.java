/*
 * Translates a device's reported scan options into the string option lists that callers choose
 * from. The constructor reads the DeviceInfo once and maps colour modes, input devices, plexes,
 * resolutions and media sizes to fixed names, section by section, and passes each list to an
 * inherited setter. File formats depend only on what CBrotherPlugin reports. Media sizes are the
 * union of the sizes the device lists for its ADF and flatbed sources, filtered through a fixed
 * name table, with an automatic size appended when the device can detect document size.
 */
package moral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import device.ColorMode2;
import device.DeviceInfo;
import device.DuplexMode;
import device.MediaSize;
import device.Resolution;

import scanoption.ScanFeature;
import scanoption.ScanMode;
import scanoption.ScanOptions;
import scanoption.ScanSource;

/**
 * スキャン機能 Capability
 */
class CBrotherScanCapability extends CScanToOneselfCapability
{
    CBrotherScanCapability(DeviceInfo a_scanerInfo)
    {
        // 9. スキャナ読み取りパラメータを設定する

        ScanOptions op = a_scanerInfo.scanInfo.options;

        // 9.1. Set Raw
        List<String> rawOptions = new ArrayList<>();
        // A single raw image mode is offered whatever the device reports.
        rawOptions.add("DeviceDefault");
        this.setImageModes(rawOptions);

        // 9.2. File Format
        setFileFormats();

        // 9.3. Set Color Modes
        List<String> colorModeOptions = new ArrayList<>();

        {
            // Names are added in a fixed order (black-and-white, grayscale, full colour),
            // independent of the device list's order; a mode the device lacks is left out, so an
            // empty device list gives an empty option list.
            List<ColorMode2> colorModes = op.colorModes;
            if (colorModes.contains(ColorMode2.BlackAndWhite))
            {
                colorModeOptions.add("BlackAndWhite");
            }
            if (colorModes.contains(ColorMode2.Grayscale))
            {
                colorModeOptions.add("Grayscale");
            }
            if (colorModes.contains(ColorMode2.FullColor))
            {
                colorModeOptions.add("FullColor");
            }
        }

        setColorModes(colorModeOptions);

        // 9.4. Set Media Size
        setMediumSize(a_scanerInfo);

        // 9.5. Set Input Device
        List<String> inputDeviceOptions = new ArrayList<>();
        {
            // Device AUTO is offered as "Auto" and flatbed FB as "Platen"; the resulting order is
            // ADF, Auto, Platen.
            List<ScanMode> inputDevice = op.scanModes;
            if (inputDevice.contains(ScanMode.ADF))
            {
                inputDeviceOptions.add("ADF");
            }
            if (inputDevice.contains(ScanMode.AUTO))
            {
                inputDeviceOptions.add("Auto");
            }
            if (inputDevice.contains(ScanMode.FB))
            {
                inputDeviceOptions.add("Platen");
            }
        }

        this.setInputDevices(inputDeviceOptions);

        // 9.6. Setting Plexes
        List<String> plexOptions = new ArrayList<>();
        {
            List<DuplexMode> plex = op.duplexModes;

            // Long-edge and short-edge binding both map to the same "Duplex" name, so a device
            // reporting both gives "Duplex" twice, then "Simplex" when that is supported.
            if (plex.contains(DuplexMode.FlipOnLongEdge))
            {
                plexOptions.add("Duplex"); // 縦とじ
            }
            if (plex.contains(DuplexMode.FlipOnShortEdge))
            {
                plexOptions.add("Duplex"); // 横とじ
            }
            if (plex.contains(DuplexMode.Simplex))
            {
                plexOptions.add("Simplex"); // 片面
            }
        }

        this.setPlexes(plexOptions);

        // 9.9. Setting Resolution
        List<String> resolutionOptions = new ArrayList<>();
        // Only square 200 and 300 dpi resolutions are offered; others such as 600x600 or 300x600
        // are dropped, and a matching entry is added once per occurrence in the device list.
        for (Resolution resolution: op.resolutions)
        {
            if (resolution.horizontal == 200 && resolution.vertical == 200)
            {
                resolutionOptions.add("200x200/dpi");
            }
            if (resolution.horizontal == 300 && resolution.vertical == 300)
            {
                resolutionOptions.add("300x300/dpi");
            }
        }

        this.setResolutions(resolutionOptions);

        // 9.10. Setting Scan Direction
        List<String> scanDirectionOptions = new ArrayList<>();
        // Both feed directions are offered for every device; setMediumSize registers each scan
        // size against these same two direction names.
        scanDirectionOptions.add("SEF"); // 送り込み時に短い辺から
        scanDirectionOptions.add("LEF"); // 送り込み時に長い辺から
        this.setScanDirections(scanDirectionOptions);
    }

    /**
     * Auto size detection counts as supported when the device lists the corner-scan feature or
     * sets the documentSizeAutoDetect flag.
     */
    private boolean documentSizeAutoDetectSupported(DeviceInfo a_scanerInfo)
    {
        return a_scanerInfo.scanInfo.options.scanFeatures.contains(ScanFeature.CORNER_SCAN)
                 || a_scanerInfo.scanInfo.documentSizeAutoDetect;
    }

    /**
     * Map.get returns null for a scan source the device has no entry for; this guard lets such a
     * source add nothing instead of throwing.
     */
    private static <T> void addAllIfNotNull(final List<T> a_list, final List<T> a_addList)
    {
        if (a_list == null || a_addList == null)
        {
            return;
        }

        a_list.addAll(a_addList);
    }

    private Map<MediaSize, String> mediaSizeStringMap()
    {
        // Keys are device sizes and values are the names offered to callers; because this is a
        // HashMap, setMediumSize visits entries in hash order, not in the order written here.
        Map<MediaSize, String> media = new HashMap<>();
        media.put(MediaSize.A3, "ISO-A3");
        media.put(MediaSize.A4, "ISO-A4");
        media.put(MediaSize.A5, "ISO-A5");
        media.put(MediaSize.A6, "ISO-A6");
        media.put(MediaSize.JPPostcard, "JP-PostCard");
        media.put(MediaSize.JISB4, "JIS-B4");
        media.put(MediaSize.JISB5, "JIS-B5");
        media.put(MediaSize.Ledger, "NA-11x17");
        media.put(MediaSize.Legal, "NA-8.5x14");
        media.put(MediaSize.Letter, "NA-8.5x11");
        media.put(MediaSize.Photo3_5x5, "NA-3.5x5");
        return media;
    }

    /**
     * 対応しているファイルフォーマットを設定する
     */
    private void setFileFormats()
    {
        List<String> result = new ArrayList<>();
        // JFIF is always offered; PDF only when CBrotherPlugin found the image-processing class at
        // load; the third format only when, in addition, isOwnBrand returns true.
        result.add("JFIF");

        if(CBrotherPlugin.withImageProcessing())
        {
            result.add("PDF");

            if(CBrotherPlugin.isOwnBrand())
            {
                result.add("DocuWorks");
            }
        }

        this.setFileFormats(result);
    }

    private void setMediumSize(DeviceInfo a_scanerInfo)
    {
        List<String> mediaSizes = new ArrayList<>();
        // Each accepted size is both listed and registered as settable with SEF and LEF, so a
        // listed size always has both directions.
        Consumer<String> addMediaSize = (String size) -> {
            mediaSizes.add(size);
            addScanSizeSettable(size, "SEF");
            addScanSizeSettable(size, "LEF");
        };

        // 0. 対応しているサイズを取得
        List<MediaSize> supportMediaSizes = supportDocumentSizes(a_scanerInfo.scanInfo.options);

        // 1. 対応しているものだけ残す
        mediaSizeStringMap().forEach((key, value) -> {
            // Sizes the device supports but the table has no name for are never offered, and table
            // sizes the device lacks are skipped here.
            if (!supportMediaSizes.contains(key)) return;

            addMediaSize.accept(value);
        });

        // 2. 自動サイズ検知できるなら、末尾に追加
        if (documentSizeAutoDetectSupported(a_scanerInfo))
        {
            CLog.d("documentSizeAutoDetectSupported");
            // Added after the table loop, so "Auto" is the last entry when present.
            addMediaSize.accept("Auto");
        }

        this.setScanSizes(mediaSizes);

    }

    /**
     * サポートしているDocumentSizesを取得
     */
    private List<MediaSize> supportDocumentSizes(ScanOptions a_scanOption)
    {
        ArrayList<MediaSize> supportedDocumentSizes = new ArrayList<>();
        addAllIfNotNull(supportedDocumentSizes, a_scanOption.documentSizes.get(ScanSource.ADFDuplexScan));
        addAllIfNotNull(supportedDocumentSizes, a_scanOption.documentSizes.get(ScanSource.ADFSimplexScan));
        addAllIfNotNull(supportedDocumentSizes, a_scanOption.documentSizes.get(ScanSource.FlatbedScan));

        // distinct keeps the first occurrence of a size listed under several sources, e.g. A4
        // reported for both ADF and flatbed appears once.
        return supportedDocumentSizes.stream().distinct().collect(Collectors.toList());
    }
}
