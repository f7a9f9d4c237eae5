package application.dcs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.ofdrw.converter.export.PDFExporterPDFBox;
import org.ofdrw.converter.ofdconverter.ImageConverter;
import org.ofdrw.converter.ofdconverter.PDFConverter;
import org.ofdrw.converter.ofdconverter.TextConverter;
import org.ofdrw.core.annotation.pageannot.AnnotType;
import org.ofdrw.core.basicType.ST_Box;
import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.edit.Annotation;
import org.ofdrw.layout.edit.Watermark;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.tool.merge.OFDMerger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 替身：代替无法获得的商用转换引擎(stand-in for the commercial conversion engine)。
 * 各项转换交给 ofdrw、PDFBox 与 LibreOffice(soffice) 完成；
 * 每个方法自行捕获异常并返回结果码：0成功，1失败(convert 返回false)，不向外抛出
 */
public class Convert {

    private static Logger logger = LoggerFactory.getLogger(Convert.class);

    private static final int SUCCESS = 0;

    private static final int FAILED = 1;

    /**
     * soffice 转换的最长等待时间(秒)
     */
    private int timeout = 600;

    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    /**
     * 图片转OFD：每张图片居中放在一页上
     */
    public int convertPicToOfd(String src, String dest) {
        return run("图片转OFD", () -> {
            try (ImageConverter converter = new ImageConverter(Paths.get(dest))) {
                converter.convert(Paths.get(src));
            }
        });
    }

    public int convertPdftoOfd(String src, String dest) {
        return run("PDF转OFD", () -> pdfToOfd(Paths.get(src), dest));
    }

    /**
     * Office文档转OFD：先由 soffice 转为PDF(放在临时目录，用后删除)，再转OFD
     */
    public int convertMStoOFD(String src, String dest) {
        return run("Office文档转OFD", () -> {
            Path tempDir = Files.createTempDirectory("dcs-soffice-");
            try {
                // 独立的用户配置目录，避免与同时运行的其他 soffice 冲突
                Process process = new ProcessBuilder("soffice",
                        "-env:UserInstallation=" + tempDir.resolve("profile").toUri(),
                        "--headless", "--convert-to", "pdf", "--outdir", tempDir.toString(), src)
                        .redirectErrorStream(true).redirectOutput(tempDir.resolve("soffice.log").toFile()).start();
                if (!process.waitFor(timeout, TimeUnit.SECONDS)) {
                    // 先正常终止，soffice 才会连同子进程 soffice.bin 一起退出
                    process.destroy();
                    if (!process.waitFor(10, TimeUnit.SECONDS)) {
                        process.destroyForcibly();
                    }
                    throw new IOException("soffice 转换超时(" + timeout + "秒)");
                }
                Path pdf = tempDir.resolve(baseName(src) + ".pdf");
                if (!Files.exists(pdf)) {
                    throw new IOException("soffice 转换失败，退出码[" + process.exitValue() + "]");
                }
                pdfToOfd(pdf, dest);
            } finally {
                FileUtils.deleteQuietly(tempDir.toFile());
            }
        });
    }

    public int convertOFDToPDF(String src, String dest) {
        return run("OFD转PDF", () -> {
            try (PDFExporterPDFBox exporter = new PDFExporterPDFBox(Paths.get(src), Paths.get(dest))) {
                exporter.export();
            }
        });
    }

    /**
     * 其他转换：仅支持 txt、xml 转OFD(按行排版)，其余组合返回false
     */
    public boolean convert(String src, String dest) {
        String from = suffix(src);
        if (!("txt".equals(from) || "xml".equals(from)) || !"ofd".equals(suffix(dest))) {
            logger.error("不支持的转换：" + src + " -> " + dest);
            return false;
        }
        return SUCCESS == run("文本转OFD", () -> {
            try (TextConverter converter = new TextConverter(Paths.get(dest))) {
                converter.convert(Paths.get(src));
            }
        });
    }

    /**
     * PDF转图片：返回作用于这份PDF字节的图片转换器
     */
    public IPICConvertor convertPdftoPic(final byte[] pdf) {
        return new IPICConvertor() {
            public int convertToJPG(int start, int end, float zoom, String dir) {
                return toPic(pdf, "jpg", start, end, zoom, dir);
            }

            public int convertToBMP(int start, int end, float zoom, String dir) {
                return toPic(pdf, "bmp", start, end, zoom, dir);
            }

            public int convertToGIF(int start, int end, float zoom, String dir) {
                return toPic(pdf, "gif", start, end, zoom, dir);
            }

            public int convertToPNG(int start, int end, float zoom, String dir) {
                return toPic(pdf, "png", start, end, zoom, dir);
            }
        };
    }

    /**
     * OFD合并：按给定顺序合并全部页面
     */
    public int convertMergeOfd(String[] srcs, String dest) {
        return run("OFD合并", () -> {
            try (OFDMerger merger = new OFDMerger(Paths.get(dest).toAbsolutePath())) {
                for (String src : srcs) {
                    merger.add(Paths.get(src));
                }
            }
        });
    }

    /**
     * OFD拆分：每个页码范围(页下标从0起，含两端，如"0-1"、"2"、"11-")生成一个文件：源文件名_范围.ofd；
     * 任一范围超出文档时不生成任何文件
     */
    public int convertSplitOFD(String src, String destDir, List<String> ranges) {
        return run("OFD拆分", () -> {
            int pageCount;
            try (OFDReader reader = new OFDReader(Paths.get(src))) {
                pageCount = reader.getNumberOfPages();
            }
            List<int[]> pageNums = new ArrayList<>();
            for (String range : ranges) {
                String[] ends = range.trim().split("-", -1);
                int from = Integer.parseInt(ends[0].trim());
                int to = ends.length == 1 ? from : ends[1].trim().isEmpty() ? pageCount - 1 : Integer.parseInt(ends[1].trim());
                if (ends.length > 2 || from < 0 || from > to || to >= pageCount) {
                    throw new IllegalArgumentException("页码范围[" + range + "]超出文档(共" + pageCount + "页)");
                }
                // OFDMerger 页码从1起
                int[] nums = new int[to - from + 1];
                for (int i = 0; i < nums.length; i++) {
                    nums[i] = from + i + 1;
                }
                pageNums.add(nums);
            }
            Files.createDirectories(Paths.get(destDir));
            for (int i = 0; i < ranges.size(); i++) {
                Path dest = Paths.get(destDir, baseName(src) + "_" + ranges.get(i).trim() + ".ofd").toAbsolutePath();
                try (OFDMerger merger = new OFDMerger(dest)) {
                    merger.add(Paths.get(src), pageNums.get(i));
                }
            }
        });
    }

    /**
     * 添加水印：json 为水印信息(type 0文字水印，1图片水印；text 文字；path 图片路径)，
     * 以水印注释加到每一页；src 与 dest 可为同一文件(OFDReader 先解压到临时目录)
     */
    public int addOfdWatermark(String src, String json, String dest) {
        return run("添加水印", () -> {
            JSONObject info = JSON.parseObject(json);
            final Integer type = info.getInteger("type");
            final String text = info.getString("text");
            final Path picPath = Integer.valueOf(1).equals(type) ? Paths.get(info.getString("path")) : null;
            final BufferedImage pic = null == picPath ? null : ImageIO.read(picPath.toFile());
            if (Integer.valueOf(0).equals(type) ? null == text || text.trim().isEmpty() : null == pic) {
                throw new IllegalArgumentException("水印信息错误：" + json);
            }
            try (OFDReader reader = new OFDReader(Paths.get(src)); OFDDoc doc = new OFDDoc(reader, Paths.get(dest))) {
                for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                    ST_Box size = reader.getPageInfo(i).getSize();
                    final double w = size.getWidth();
                    final double h = size.getHeight();
                    doc.addAnnotation(i, null == pic ? new Watermark(0, 0, w, h).setValue(text)
                            : new Annotation(0, 0, w, h, AnnotType.Watermark, ctx -> {
                                // 图片按原始大小居中，大于页面时等比缩小
                                double pw = ctx.mm(pic.getWidth());
                                double ph = ctx.mm(pic.getHeight());
                                double scale = Math.min(1, Math.min(w / pw, h / ph));
                                ctx.drawImage(picPath, (w - pw * scale) / 2, (h - ph * scale) / 2, pw * scale, ph * scale);
                            }));
                }
            }
        });
    }

    /**
     * 引擎的注册凭证：本替身从未注册，也不生成任何注册码或密钥，始终返回null(视同未授权)
     */
    public String getRegisterCode() {
        return null;
    }

    private static void pdfToOfd(Path pdf, String dest) throws IOException {
        try (PDFConverter converter = new PDFConverter(Paths.get(dest))) {
            converter.convert(pdf);
        }
    }

    /**
     * 第start至end页(从0起，-1为最后一页)按 72dpi × zoom 渲染，每页存为 dir/页下标.format
     */
    private static int toPic(byte[] pdf, String format, int start, int end, float zoom, String dir) {
        return run("PDF转图片", () -> {
            try (PDDocument doc = PDDocument.load(pdf)) {
                int last = end < 0 ? doc.getNumberOfPages() - 1 : end;
                if (start < 0 || start > last || last >= doc.getNumberOfPages()) {
                    throw new IllegalArgumentException("页码范围错误：" + start + "-" + end);
                }
                Files.createDirectories(Paths.get(dir));
                PDFRenderer renderer = new PDFRenderer(doc);
                for (int i = start; i <= last; i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, 72 * zoom, ImageType.RGB);
                    if (!ImageIO.write(image, format, new File(dir, i + "." + format))) {
                        throw new IOException("不支持的图片格式：" + format);
                    }
                }
            }
        });
    }

    private static String suffix(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    private static String baseName(String path) {
        return Paths.get(path).getFileName().toString().replaceAll("\\.[^.]*$", "");
    }

    private interface Job {
        void run() throws Exception;
    }

    /**
     * 执行转换并给出结果码：0成功，1失败(记录日志)
     */
    private static int run(String what, Job job) {
        try {
            job.run();
            return SUCCESS;
        } catch (Exception e) {
            logger.error(what + "失败", e);
            return FAILED;
        }
    }
}
