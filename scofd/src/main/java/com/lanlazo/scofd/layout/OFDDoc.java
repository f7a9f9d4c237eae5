/*
 * Extends the ofdrw editing document with page removal, custom metadata, permissions and
 * recompression, all applied to the parsed document in memory and written out only at close. The
 * public update flag acts as a commit switch: removePages and addPermission clear it before
 * throwing on bad input, so close then only releases the reader and the file stays as it was.
 * compress only sets a flag; close lets ofdrw write the package to out and then repacks that file
 * at the highest ZIP level. All edits must be made before close.
 */
package com.lanlazo.scofd.layout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import org.apache.commons.io.FileUtils;
import org.dom4j.Element;
import org.dom4j.Node;
import org.ofdrw.core.annotation.Annotations;
import org.ofdrw.core.annotation.pageannot.AnnPage;
import org.ofdrw.core.basicStructure.doc.Document;
import org.ofdrw.core.basicStructure.doc.permission.CT_Permission;
import org.ofdrw.core.basicStructure.doc.permission.Print;
import org.ofdrw.core.basicStructure.ofd.docInfo.CT_DocInfo;
import org.ofdrw.core.basicStructure.ofd.docInfo.CustomData;
import org.ofdrw.core.basicStructure.ofd.docInfo.CustomDatas;
import org.ofdrw.core.basicStructure.pageTree.Page;
import org.ofdrw.core.basicType.ST_Loc;
import org.ofdrw.layout.edit.Attachment;
import org.ofdrw.layout.exception.DocReadException;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.reader.ResourceLocator;

/**
 * 编辑已有OFD文档
 * <p>
 * 在 ofdrw 文档对象的基础上增加：删除页面、元数据、权限、压缩
 */
public class OFDDoc extends org.ofdrw.layout.OFDDoc {

    /** 权限名称，按 OFD 标准中 Permissions 子元素的顺序 */
    private static final List<String> PERMISSIONS = Arrays.asList(
            "Edit", "Annot", "Export", "Signature", "Watermark", "PrintScreen", "Print");

    /** 是否写出文档，为 false 时关闭文档不写出，原文件保持不变 */
    public boolean update = true;

    /** 修改后文档生成位置 */
    private final Path out;

    /** 关闭时是否以最高压缩级别打包 */
    private boolean compress = false;

    /**
     * out is kept because the superclass writes there and repack later rewrites the same path.
     */
    public OFDDoc(OFDReader reader, Path out) throws DocReadException {
        super(reader, out);
        this.out = out;
    }

    /**
     * 添加附件，附件文件放在文档资源目录 /Doc_N/Res/ 下
     * <p>
     * ofdrw 编辑已有文档时把附件路径记为 /Res/文件名（缺少文档目录，读取时找不到文件），此处改为实际位置
     *
     * @param attachment 附件
     * @return this，附件文件不存在时为 null
     * @throws IOException 文件操作异常
     */
    @Override
    public org.ofdrw.layout.OFDDoc addAttachment(Attachment attachment) throws IOException {
        // The superclass stores the file. A null result means the attachment was not added, and
        // then the location is left as it is.
        org.ofdrw.layout.OFDDoc res = super.addAttachment(attachment);
        if (res != null && attachment != null) {
            // Absolute location of the default document's Res directory, so the stored FileLoc
            // points inside the document folder rather than at the package root.
            ST_Loc resDir = getOfdDir().obtainDocDefault().obtainRes().getAbsLoc();
            attachment.getAttachment().setFileLoc(resDir.cat(attachment.getFile().getFileName().toString()));
        }
        return res;
    }

    /**
     * 删除页面，同时删除这些页面的注释入口
     *
     * @param pages 页码，从1开始
     * @throws IllegalArgumentException 页码超出范围，此时文档不做任何修改
     */
    public void removePages(TreeSet<Integer> pages) {
        List<Page> pageList = getOfdDocument().getPages().getPages();
        // Every page number is checked before anything is detached, so a bad number leaves the
        // document untouched as well as unwritten.
        for (Integer num : pages) {
            if (num < 1 || num > pageList.size()) {
                // 不写出，保持原文件不变
                update = false;
                throw new IllegalArgumentException("页码[" + num + "]超出范围 1-" + pageList.size());
            }
        }
        // IDs of the removed pages, kept to match annotation entries by page ID; the TreeSet
        // already makes sure each page is handled only once.
        Set<String> ids = new HashSet<>();
        for (Integer num : pages) {
            Page page = pageList.get(num - 1);
            ids.add(page.getID().toString());
            page.detach();
        }
        // 删除 Annotations.xml 中对应页面的注释入口
        ST_Loc annotLoc = getOfdDocument().getAnnotations();
        // Without an annotation list there is nothing more to clean up.
        if (annotLoc == null) {
            return;
        }
        try {
            // The annotation list location is resolved relative to the default document directory.
            Annotations annotations = new ResourceLocator(getOfdDir().obtainDocDefault()).get(annotLoc, Annotations::new);
            for (AnnPage annPage : annotations.getPages()) {
                // Page IDs are compared by their string form on both sides.
                if (ids.contains(annPage.getPageID().toString())) {
                    annPage.detach();
                }
            }
        } catch (Exception e) {
            // By this point the pages are already detached and update is unchanged.
            throw new RuntimeException("注释列表文件解析失败：" + e.getMessage(), e);
        }
    }

    /**
     * 添加元数据，写入 OFD.xml 的 DocInfo/CustomDatas，同名元数据将被替换
     *
     * @param meta 元数据名称与值
     */
    public void addMetaData(Map<String, Object> meta) {
        CT_DocInfo docInfo;
        try {
            // DocInfo is read from OFD.xml through the parsed package, and parse errors are
            // rethrown unchecked.
            docInfo = getOfdDir().getOfd().getDocBody().getDocInfo();
        } catch (Exception e) {
            throw new RuntimeException("OFD.xml 解析失败：" + e.getMessage(), e);
        }
        CustomDatas customDatas = docInfo.getCustomDatas();
        // Created on first use when OFD.xml has no CustomDatas.
        if (customDatas == null) {
            customDatas = new CustomDatas();
            docInfo.setCustomDatas(customDatas);
        }
        for (Map.Entry<String, Object> entry : meta.entrySet()) {
            // Every existing entry with the same name is detached, so duplicates in the source
            // collapse into the one new entry.
            for (CustomData old : customDatas.getCustomDatas()) {
                if (entry.getKey().equals(old.getDataName())) {
                    old.detach();
                }
            }
            // The value is stored as its String.valueOf text; for example, 3 becomes "3".
            customDatas.addCustomData(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * 设置文档权限，写入 Document.xml 的 Permissions
     * <p>
     * 名称为 Edit、Annot、Export、Signature、Watermark、PrintScreen、Print（布尔值或"true"/"false"），
     * Copies 为打印份数（Print 元素的 Copies 属性）；未给出的权限保留原值
     *
     * @param perm 权限名称与值
     * @throws IllegalArgumentException 未知的权限名称或值错误，此时文档不做任何修改
     */
    public void addPermission(Map<String, Object> perm) {
        Document document = getOfdDocument();
        // The existing Permissions element, or null if there is none; it supplies the values for
        // names the map leaves out.
        Element old = document.getOFDElement("Permissions");
        CT_Permission permission = new CT_Permission();
        try {
            // All names are checked before building, so an unknown name fails before any value is
            // parsed.
            for (String key : perm.keySet()) {
                if (!"Copies".equals(key) && !PERMISSIONS.contains(key)) {
                    throw new IllegalArgumentException("未知的权限名称：" + key);
                }
            }
            // NumberFormatException from a bad Copies value is also an IllegalArgumentException,
            // so it takes the same catch path that clears update.
            buildPermission(permission, old, perm);
        } catch (IllegalArgumentException e) {
            // 不写出，保持原文件不变
            update = false;
            throw e;
        }
        // 按标准顺序放在 Pages、Outlines 之后
        List<Node> content = document.content();
        // Replacing at the old index keeps the element's position.
        if (old != null) {
            content.set(content.indexOf(old), permission);
        } else {
            Element outlines = document.getOFDElement("Outlines");
            // The new element goes right after Outlines if present, otherwise after Pages; if
            // neither is found, indexOf gives -1 and the element lands first.
            Element before = outlines != null ? outlines : document.getOFDElement("Pages");
            content.add(content.indexOf(before) + 1, permission);
        }
    }

    /**
     * 按标准顺序构造权限元素：给出的权限取参数值，其余保留原值
     */
    private static void buildPermission(CT_Permission permission, Element old, Map<String, Object> perm) {
        for (String name : PERMISSIONS) {
            Element oldItem = old == null ? null : old.element(name);
            if ("Print".equals(name) && (perm.containsKey("Print") || perm.containsKey("Copies"))) {
                // Starting from a copy of the old Print keeps any attributes not given; with no
                // old Print, a new one starts as printable. Example: an old Print with
                // Printable=false and the map {Copies:3} gives Printable=false, Copies=3.
                Print print = oldItem == null ? new Print().setPrintable(true) : new Print(oldItem.createCopy());
                if (perm.containsKey("Print")) {
                    print.setPrintable(toBoolean(name, perm.get(name)));
                }
                if (perm.containsKey("Copies")) {
                    // The Copies text is trimmed and then parsed as an int, so " 5 " is accepted.
                    print.setCopies(Integer.parseInt(String.valueOf(perm.get("Copies")).trim()));
                }
                permission.add(print);
            } else if (perm.containsKey(name)) {
                // Any given name other than Print becomes a boolean child element with that name.
                permission.addOFDEntity(name, toBoolean(name, perm.get(name)));
            } else if (oldItem != null) {
                // The old item is copied rather than moved, since the old element stays in the
                // tree until it is replaced.
                permission.add(oldItem.createCopy());
            }
        }
        // ValidPeriod cannot be set here; it is carried over from the old element and placed last.
        if (old != null && old.element("ValidPeriod") != null) {
            permission.add(old.element("ValidPeriod").createCopy());
        }
    }

    private static boolean toBoolean(String name, Object value) {
        String text = String.valueOf(value).trim();
        // The check ignores case and surrounding spaces: "TRUE" and " false " pass, while "yes" or
        // 1 throw.
        if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
            throw new IllegalArgumentException("权限[" + name + "]的值应为 true 或 false：" + value);
        }
        return Boolean.parseBoolean(text);
    }

    /** 压缩文档，关闭时以最高压缩级别打包 */
    public void compress() {
        // Only sets the flag; the repack happens in close after the document is written.
        this.compress = true;
    }

    /**
     * 关闭文档
     * <p>
     * update 为 false 时只关闭解析器，不写出文档；压缩时写出后以最高压缩级别重新打包
     *
     * @throws IOException 文档操作异常
     */
    @Override
    public void close() throws IOException {
        // Nothing is written, but the reader must still be closed to release the source.
        if (!update) {
            getReader().close();
            return;
        }
        // The superclass writes the edited document to out.
        super.close();
        if (compress) {
            // Repacking rewrites the written file in place.
            repack(out);
        }
    }

    /**
     * 以 ZIP 最高压缩级别重新打包文件（与 ofdrw 打包方式相同，逐个加入文件和目录）
     */
    private static void repack(Path file) throws IOException {
        // Working files go into a fresh temp directory, which finally removes whether or not
        // repacking succeeds.
        Path work = Files.createTempDirectory("ofd-compress-");
        Path dir = work.resolve("unpacked");
        Path tmp = work.resolve("packed.ofd");
        try {
            try (ZipFile unpacked = new ZipFile(file.toFile())) {
                unpacked.extractAll(dir.toString());
            }
            ZipParameters params = new ZipParameters();
            params.setCompressionLevel(CompressionLevel.ULTRA);
            try (ZipFile packed = new ZipFile(tmp.toFile())) {
                // Each top-level item is added on its own: folders recursively, with the folder
                // name as the entry prefix, and files at the root, so entry paths match the
                // extracted layout.
                for (File f : dir.toFile().listFiles()) {
                    if (f.isDirectory()) {
                        packed.addFolder(f, params);
                    } else {
                        packed.addFile(f, params);
                    }
                }
            }
            // The file is replaced only after the new archive is complete; a failure before this
            // leaves the file ofdrw wrote unchanged.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            FileUtils.deleteDirectory(work.toFile());
        }
    }
}
