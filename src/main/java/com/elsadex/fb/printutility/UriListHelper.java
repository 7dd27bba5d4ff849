package com.elsadex.fb.printutility;

import android.net.Uri;

import java.util.List;
import java.util.stream.Collectors;

import app.util.PrintJob2;

import app.util.ListPageSource;
import app.util.PrintImage;

/**
 * Only works for jobs whose page source is a ListPageSource. Any other type fails the cast with
 * ClassCastException.
 */
class UriListHelper {
    /**
     * @param document the print job
     * @return the print job's page URIs
     */
    public static List<Uri> toUriList(PrintJob2 document) {
        ListPageSource source = (ListPageSource) document.getLayout();

        return source.getPages().stream().map(PrintImage::getUri)
                .collect(Collectors.toList());
    }
}
