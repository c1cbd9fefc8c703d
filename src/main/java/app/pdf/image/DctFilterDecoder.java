/*
 * All the work happens in the constructor, and each early return leaves decodedImage null. The
 * track is closed in a finally block, so it is released even when reading the image data throws.
 */
package app.pdf.image;

import com.tom_roush.pdfbox.io.IOUtils;

import cos.ComponentHost;
import cos.CosString;
import cos.Track;

import java.util.Arrays;
import java.util.List;

import document.DocumentContext;

import app.media.source.MediaSource;

import pdf.PDXObject;

import decode.ImageData;

import image.DecodedImage;

/**
 * Image object whose last stream filter is the DCT filter. When the stream dictionary lacks one of
 * the checked keys, the decode parameters are read from the stream and merged into the dictionary.
 */
public final class DctFilterDecoder extends PDXObject {
    public int limit = Integer.MAX_VALUE;

    public DecodedImage decodedImage;

    public DctFilterDecoder(MediaSource source, DocumentContext documentContext) {
        super(source, CosString.IMAGE);
        List<CosString> filters = source.getItems();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        // Only the last filter counts, so a DCT filter followed by any other filter returns here.
        CosString lastFilter = filters.get(filters.size() - 1);
        if (!CosString.DCT_DECODE.equals(lastFilter)) {
            return;
        }

        List<CosString> bitKeys = Arrays.asList(
                CosString.WIDTH, CosString.HEIGHT, CosString.BITS_PER_COMPONENT);
        ComponentHost info = source.getInfo();

        boolean hasMissingKey = false;
        for (CosString bitKey : bitKeys) {
            // One missing key is enough, so the scan stops at the first; all three present means
            // nothing is read.
            if (!info.containsKey(bitKey)) {
                hasMissingKey = true;
                break;
            }
        }

        if (!hasMissingKey) {
            return;
        }

        Track track = null;
        try {
            track = source.getTrack();
            ImageData imageData = track.getImageData();

            // Parameters read from the stream are added to the same info dictionary checked above.
            source.getInfo().addAll(imageData.getParameters());

            decodedImage = imageData.getDecodedImage();

        } finally {
            IOUtils.closeQuietly(track);
        }
    }
}
