package com.lanlazo.scofd;

import java.nio.file.Path;

import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.VirtualPage;
import org.ofdrw.layout.element.Paragraph;
import org.ofdrw.layout.element.Position;
import org.ofdrw.reader.OFDReader;

/**
 * 测试输入：用 ofdrw 生成 OFD 文档，并读回页数
 */
public class Fixtures {

    /**
     * 每个文本一页
     */
    public static Path ofd(Path dir, String name, String... pageTexts) throws Exception {
        Path file = dir.resolve(name);
        try (OFDDoc doc = new OFDDoc(file)) {
            for (String text : pageTexts) {
                VirtualPage page = new VirtualPage(doc.getPageLayout());
                Paragraph p = new Paragraph(text, 5d);
                p.setPosition(Position.Absolute).setX(20d).setY(20d).setWidth(150d);
                page.add(p);
                doc.addVPage(page);
            }
        }
        return file;
    }

    public static int pages(Path ofd) throws Exception {
        try (OFDReader reader = new OFDReader(ofd)) {
            return reader.getNumberOfPages();
        }
    }
}
