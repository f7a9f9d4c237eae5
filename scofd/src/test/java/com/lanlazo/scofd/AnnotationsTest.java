/*
 * Exercises addAnnotations on the service returned by SCOFDAgent, using OFD files built by
 * Fixtures in a temporary folder. The success case checks that two stamp annotations drawn on page
 * 1 land under one page entry with their text, path data and image. The failure cases check the
 * return codes for bad input, and that a rejected or failed call leaves the file's bytes
 * identical.
 */
package com.lanlazo.scofd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.reader.model.AnnotionEntity;

import com.lanlazo.scofd.agent.SCOFDAgent;
import com.lanlazo.scofd.model.annot.Annot;
import com.lanlazo.scofd.model.annot.Appearance;
import com.lanlazo.scofd.model.annot.Color;
import com.lanlazo.scofd.model.annot.ImageObject;
import com.lanlazo.scofd.model.annot.PathObject;
import com.lanlazo.scofd.model.annot.TextCode;
import com.lanlazo.scofd.model.annot.TextObject;
import com.lanlazo.scofd.service.ISCOFDService;

/**
 * 文档添加注释
 */
public class AnnotationsTest {

    /**
     * A rectangle inset 2 inside the 60 by 30 boxes below, using only M, L and C; the test expects
     * this string verbatim in the stored annotation.
     */
    private static final String PATH_DATA = "M 2 2 L 58 2 L 58 28 L 2 28 C";

    /**
     * JUnit creates a fresh folder for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    private final ISCOFDService service = SCOFDAgent.getInstance(null);

    @Test
    public void drawsTextPathAndImageOnPage() throws Exception {
        Path ofd = Fixtures.ofd(dir, "a.ofd", "第一页", "第二页");
        // Two annotations: text over a stroked rectangle at boundary 20 30 60 30, and an image
        // stamp.
        List<Annot> annots = Arrays.asList(textAndPath("20 30 60 30"), image(picture().toString()));

        // 0 is the code expected on success.
        assertEquals(0, service.addAnnotations(ofd.toString(), 1, annots));

        try (OFDReader reader = new OFDReader(ofd)) {
            List<AnnotionEntity> entities = reader.getAnnotationEntities();
            // Both annotations were added to page 1, so they share one page entry whose page ID is
            // that of page 1.
            assertEquals(1, entities.size());
            assertEquals(reader.getPageInfo(1).getId().toString(), entities.get(0).getPageId());
            List<org.ofdrw.core.annotation.pageannot.Annot> read = entities.get(0).getAnnots();
            // The annotations are read back in the order they were passed.
            assertEquals(2, read.size());
            String first = read.get(0).asXML();
            String second = read.get(1).asXML();
            assertTrue(first.contains("Type=\"Stamp\"") && second.contains("Type=\"Stamp\""));
            assertTrue(first.contains(">审核通过<"), first);
            assertTrue(first.contains(">" + PATH_DATA + "<"), first);
            assertTrue(second.contains("ImageObject"), second);
        }
        // Adding annotations must leave the page count unchanged.
        assertEquals(2, Fixtures.pages(ofd));
    }

    @Test
    public void badBoundaryEmptyListAndNonOfdAreRefused() throws Exception {
        Path ofd = Fixtures.ofd(dir, "b.ofd", "正文");
        byte[] before = Files.readAllBytes(ofd);
        // A three-number boundary is expected to return code 1 and leave the file unchanged.
        assertEquals(1, service.addAnnotations(ofd.toString(), 1, Collections.singletonList(textAndPath("10 20 100"))));
        assertArrayEquals(before, Files.readAllBytes(ofd));

        // An empty list is expected to return code 3.
        assertEquals(3, service.addAnnotations(ofd.toString(), 1, Collections.emptyList()));
        Path txt = Files.write(dir.resolve("d.txt"), "text".getBytes("UTF-8"));
        // A file that is not an OFD is expected to return code 2.
        assertEquals(2, service.addAnnotations(txt.toString(), 1, Collections.singletonList(textAndPath("20 30 60 30"))));
    }

    /**
     * 绘制时失败（图片不存在）只清除 ofdDoc.update，文件须保持原样
     */
    @Test
    public void missingPictureLeavesFile() throws Exception {
        Path ofd = Fixtures.ofd(dir, "e.ofd", "正文");
        byte[] before = Files.readAllBytes(ofd);

        // The return code is not asserted; only the unchanged bytes are checked.
        service.addAnnotations(ofd.toString(), 1, Collections.singletonList(image(dir.resolve("none.png").toString())));
        assertArrayEquals(before, Files.readAllBytes(ofd));
    }

    private Path picture() throws Exception {
        // A 60 by 60 checkerboard of 10-pixel squares, where (x/10 + y/10) % 2 picks the colour;
        // for example, x=15, y=3 gives 1.
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                img.setRGB(x, y, (x / 10 + y / 10) % 2 == 0 ? 0xCC0000 : 0xFFFFFF);
            }
        }
        Path file = dir.resolve("seal.png");
        ImageIO.write(img, "png", file.toFile());
        return file;
    }

    /**
     * Text and path share the 60 by 30 box, while the outer boundary comes from the caller so that
     * bad values can be tried.
     */
    private static Annot textAndPath(String boundary) {
        TextCode code = new TextCode();
        code.setX(4d);
        code.setY(12d);
        code.setContent("审核通过");
        TextObject text = new TextObject();
        text.setBoundary("0 0 60 30");
        text.setFontName("宋体");
        text.setSize(8d);
        text.setFillColor(color("200 0 0"));
        text.setTextCode(Collections.singletonList(code));

        PathObject path = new PathObject();
        path.setBoundary("0 0 60 30");
        path.setAbbreviatedData(PATH_DATA);
        path.setLineWidth(1d);
        path.setStroke(true);
        path.setStrokeColor(color("200 0 0"));

        Appearance appearance = new Appearance();
        appearance.setBoundary(boundary);
        appearance.setTextObject(text);
        appearance.setPathObject(path);
        return stamp(appearance);
    }

    private static Annot image(String picture) {
        ImageObject image = new ImageObject();
        image.setBoundary("0 0 30 30");
        image.setResourceImagePath(picture);
        // Alpha 128 out of 255, which begin turns into about half opacity.
        image.setAlpha(128);

        Appearance appearance = new Appearance();
        // Placed at 100 30, apart from the first annotation's box.
        appearance.setBoundary("100 30 30 30");
        appearance.setImageObject(image);
        return stamp(appearance);
    }

    private static Annot stamp(Appearance appearance) {
        Annot annot = new Annot();
        // Both appearances are wrapped as Stamp, which the first test checks.
        annot.setType("Stamp");
        annot.setAppearance(appearance);
        return annot;
    }

    private static Color color(String value) {
        Color color = new Color();
        color.setValue(value);
        return color;
    }
}
