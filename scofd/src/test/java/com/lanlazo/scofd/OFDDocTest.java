package com.lanlazo.scofd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ofdrw.core.basicStructure.doc.permission.CT_Permission;
import org.ofdrw.core.basicStructure.ofd.docInfo.CustomDatas;
import org.ofdrw.core.text.TextCode;
import org.ofdrw.reader.ContentExtractor;
import org.ofdrw.reader.OFDReader;

import com.lanlazo.scofd.agent.SCOFDAgent;
import com.lanlazo.scofd.service.ISCOFDService;

/**
 * 文档编辑：删除页面、插入页面、附件、元数据、权限、压缩、模板填充
 */
public class OFDDocTest {

    private final ISCOFDService service = SCOFDAgent.getInstance(null);

    @TempDir
    Path dir;

    @Test
    void removePages() throws Exception {
        Path ofd = Fixtures.ofd(dir, "three.ofd", "page one", "page two", "page three");
        assertEquals(0, service.removePages(ofd.toString(), new TreeSet<>(Arrays.asList(1, 3))));
        assertEquals(1, Fixtures.pages(ofd));
        assertEquals("page two", text(ofd, 1));

        Path two = Fixtures.ofd(dir, "two.ofd", "a", "b");
        byte[] before = Files.readAllBytes(two);
        assertEquals(1, service.removePages(two.toString(), new TreeSet<>(Collections.singleton(4))));
        assertArrayEquals(before, Files.readAllBytes(two));

        Path txt = Files.write(dir.resolve("a.txt"), "x".getBytes());
        assertEquals(2, service.removePages(txt.toString(), new TreeSet<>(Collections.singleton(1))));
    }

    /**
     * 选中的源页面按给定顺序插到目标文档的插入位置；非 OFD 源文件先经转换引擎转为 OFD
     */
    @Test
    void insertPage() throws Exception {
        Path src = Fixtures.ofd(dir, "src.ofd", "S1", "S2");
        Path target = Fixtures.ofd(dir, "target.ofd", "T1", "T2");
        assertEquals(0, service.insertPage(src.toString(), target.toString(), 2, new int[]{2}));
        Path txt = Files.write(dir.resolve("src.txt"), "From a text file".getBytes("UTF-8"));
        assertEquals(0, service.insertPage(txt.toString(), target.toString(), 1, new int[]{1}));
        assertEquals(0, service.insertPage(src.toString(), target.toString(), 5, new int[]{2, 1}));
        String[] expected = {"From a text file", "T1", "S2", "T2", "S2", "S1"};
        assertEquals(expected.length, Fixtures.pages(target));
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(target, i + 1));
        }

        byte[] before = Files.readAllBytes(target);
        assertEquals(1, service.insertPage(src.toString(), target.toString(), 1, new int[]{5}));
        assertArrayEquals(before, Files.readAllBytes(target));
    }

    @Test
    void addAttachment() throws Exception {
        Path ofd = Fixtures.ofd(dir, "doc.ofd", "body");
        Path a = Files.write(dir.resolve("a.txt"), "first".getBytes());
        Path b = Files.write(dir.resolve("b.bin"), new byte[]{1, 2, 3});
        assertEquals(0, service.addAttachment(ofd.toString(), Arrays.asList(a.toString(), b.toString())));
        try (OFDReader reader = new OFDReader(ofd)) {
            assertEquals(2, reader.getAttachmentList().size());
            assertArrayEquals("first".getBytes(), Files.readAllBytes(reader.getAttachmentFile("a.txt")));
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(reader.getAttachmentFile("b.bin")));
        }
        assertEquals(2, service.addAttachment(a.toString(), Collections.singletonList(b.toString())));
    }

    @Test
    void addMetaData() throws Exception {
        Path ofd = Fixtures.ofd(dir, "doc.ofd", "body");
        assertEquals(0, service.addMetaData(ofd.toString(), Collections.singletonMap("dept", "old")));
        Map<String, Object> meta = new HashMap<>();
        meta.put("dept", "财务部");
        meta.put("level", 3);
        assertEquals(0, service.addMetaData(ofd.toString(), meta));
        try (OFDReader reader = new OFDReader(ofd)) {
            CustomDatas datas = reader.getOFDDir().getOfd().getDocBody().getDocInfo().getCustomDatas();
            assertEquals(2, datas.getCustomDatas().size());
            assertEquals("财务部", datas.getCustomDataValue("dept"));
            assertEquals("3", datas.getCustomDataValue("level"));
        }
    }

    @Test
    void addPermission() throws Exception {
        Path ofd = Fixtures.ofd(dir, "doc.ofd", "body");
        Map<String, Object> perm = new LinkedHashMap<>();
        perm.put("Edit", false);
        perm.put("Print", true);
        assertEquals(0, service.addPermission(ofd.toString(), perm));
        try (OFDReader reader = new OFDReader(ofd)) {
            CT_Permission p = reader.cdDefaultDoc().getPermission();
            assertFalse(p.getEdit());
            assertTrue(p.getPrint().getPrintable());
        }
        assertEquals(1, service.addPermission(ofd.toString(), new HashMap<>()));
        assertEquals(1, service.addPermission(ofd.toString(), Collections.singletonMap("Fly", true)));
    }

    @Test
    void compress() throws Exception {
        Path ofd = stored(Fixtures.ofd(dir, "doc.ofd", "some text to pack", "more text to pack"));
        long before = Files.size(ofd);
        assertEquals(0, service.compress(ofd.toString()));
        assertTrue(Files.size(ofd) < before, Files.size(ofd) + " < " + before);
        assertEquals(2, Fixtures.pages(ofd));
    }

    /**
     * 填入的文字带有字间距（每两个字之间一个偏移值），没有占位符的文字保持原偏移值
     */
    @Test
    void templateFill() throws Exception {
        Path template = Fixtures.ofd(dir, "template.ofd", "Dear ${name}, hello", "no placeholder");
        Path target = dir.resolve("filled.ofd");
        assertEquals(0, service.templateFill(template.toString(), target.toString(),
                Collections.singletonMap("name", "张三")));
        assertEquals("Dear 张三, hello", text(target, 1));
        assertEquals("Dear ${name}, hello", text(template, 1));
        assertEquals("Dear 张三, hello".length() - 1, textCode(target, 1).getDeltaX().size());
        assertEquals(textCode(template, 2).getDeltaX(), textCode(target, 2).getDeltaX());
        Path none = dir.resolve("none.ofd");
        assertEquals(3, service.templateFill(template.toString(), none.toString(), new HashMap<>()));
        assertFalse(Files.exists(none));
    }

    private static TextCode textCode(Path ofd, int page) throws Exception {
        try (OFDReader reader = new OFDReader(ofd)) {
            return new TextCode((Element) reader.getPage(page).selectSingleNode("//*[local-name()='TextCode']"));
        }
    }

    private static String text(Path ofd, int page) throws Exception {
        try (OFDReader reader = new OFDReader(ofd)) {
            return String.join("", new ContentExtractor(reader).getPageContent(page));
        }
    }

    /**
     * 以不压缩方式重新打包
     */
    private static Path stored(Path ofd) throws Exception {
        Path out = ofd.resolveSibling("stored.ofd");
        try (ZipFile zip = new ZipFile(ofd.toFile());
             OutputStream os = Files.newOutputStream(out);
             ZipOutputStream zos = new ZipOutputStream(os)) {
            zos.setLevel(Deflater.NO_COMPRESSION);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                zos.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream in = zip.getInputStream(entry)) {
                    IOUtils.copy(in, zos);
                }
            }
        }
        return out;
    }
}
