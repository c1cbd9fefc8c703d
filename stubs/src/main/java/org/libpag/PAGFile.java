// Stand-in for libpag's PAGFile (see PAGView). No .pag decoder runs on the host: a file that can be
// opened loads as a composition with no text or image layers; one that can't gives null, as in libpag.
package org.libpag;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile extends PAGComposition {
    private final PAGText[] texts = new PAGText[0];
    private final PAGImage[] images = new PAGImage[0];

    public static PAGFile Load(String path) {
        return path != null && new File(path).isFile() ? new PAGFile() : null;
    }

    public static PAGFile Load(AssetManager manager, String name) {
        try (InputStream ignored = manager.open(name)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }

    public int numTexts() {
        return texts.length;
    }

    public int numImages() {
        return images.length;
    }

    public PAGText getTextData(int index) {
        return texts[index];
    }

    public void replaceText(int index, PAGText text) {
        texts[index] = text;
    }

    public void replaceImage(int index, PAGImage image) {
        images[index] = image;
    }
}
