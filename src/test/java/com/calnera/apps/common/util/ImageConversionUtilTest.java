/*
 * Writes a blank transparent PNG to a temporary directory, scales it with ImageConversionUtil to a
 * 10 by 5 JPEG, and reads the JPEG back.
 */
package com.calnera.apps.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Thumbnails of ImageConversionUtil. */
class ImageConversionUtilTest {

    @Test
    void aTransparentImageIsScaledOntoWhite(@TempDir Path dir) throws Exception {
        KernelSeed.ensure();
        File in = dir.resolve("logo.png").toFile();
        File out = dir.resolve("logo.jpg").toFile();
        // A new TYPE_INT_ARGB image has every pixel at zero alpha, so the whole source is
        // transparent.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", in);

        ImageConversionUtil.sclareImageWithScarl(KernelSeed.creator(), in.getPath(), out.getPath(), 10, 5, true);

        BufferedImage thumbnail = ImageIO.read(out);
        assertEquals(10, thumbnail.getWidth());
        assertEquals(5, thumbnail.getHeight());
        // The mask keeps the top four bits of each channel, so the check passes only if the
        // bottom-right pixel's red, green and blue are each at least 0xF0.
        assertEquals(0xF0F0F0, thumbnail.getRGB(9, 4) & 0xF0F0F0);
    }
}
