/*
 * Edits zip archives held as byte arrays. getZipFileMap unpacks every file entry into an ordered
 * map from name to bytes, the update and delete methods change that map, and toZipBytes writes a
 * new archive from it. Entry names must match exactly, including folder prefixes. toZip instead
 * streams files from disk into a flat archive.
 */
package com.lanlazo.scofd.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 内存中zip(OFD)压缩包的读写，修改方法均返回新的压缩包字节
 */
public class ZipUtil {

    /**
     * 获取压缩包中指定文件的内容，不存在时为null
     */
    public static byte[] getBytesByBytesAndFileName(byte[] zipBytes, String fileName) throws IOException {
        // The whole archive is read even when only one entry is wanted.
        return getZipFileMap(zipBytes).get(fileName);
    }

    /**
     * 新增或替换压缩包中的文件(UTF-8文本)
     */
    public static byte[] updateFileInfoFromInputStreamAndFileName(byte[] zipBytes, String fileName, String content) throws IOException {
        return updateFileInfoFromInputStreamAndFileName(zipBytes, fileName, content.getBytes(StandardCharsets.UTF_8), true);
    }

    /**
     * 新增压缩包中的文件，已存在时仅当cover为true才替换
     */
    public static byte[] updateFileInfoFromInputStreamAndFileName(byte[] zipBytes, String fileName, byte[] content, boolean cover) throws IOException {
        Map<String, byte[]> files = getZipFileMap(zipBytes);
        // With cover false, an existing name is left as it is, yet the archive is still rebuilt.
        if (cover || !files.containsKey(fileName)) {
            files.put(fileName, content);
        }
        return toZipBytes(files);
    }

    /**
     * 删除压缩包中的文件
     */
    public static byte[] deleteFileInfoFromInputStreamAndFileName(byte[] zipBytes, String fileName) throws IOException {
        Map<String, byte[]> files = getZipFileMap(zipBytes);
        // Removing a name that is not present changes nothing, but the archive is rebuilt anyway.
        files.remove(fileName);
        return toZipBytes(files);
    }

    /**
     * 压缩包中的文件(不含目录)：文件名 -> 内容
     */
    public static Map<String, byte[]> getZipFileMap(byte[] zipBytes) throws IOException {
        // Insertion order keeps the original entry order when the archive is rewritten; a repeated
        // name keeps the content that comes last.
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries are dropped, so rebuilt archives hold only file entries.
                if (!entry.isDirectory()) {
                    // toByteArray reads only to the end of the current entry.
                    files.put(entry.getName(), IOUtils.toByteArray(zis));
                }
            }
        }
        return files;
    }

    /**
     * 将文件逐个作为顶层条目压缩到输出流，完成后关闭输出流
     */
    public static void toZip(List<File> srcFiles, OutputStream out) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            for (File file : srcFiles) {
                // Only the file name is used, so two files with the same name in different folders
                // clash with a duplicate-entry ZipException.
                zos.putNextEntry(new ZipEntry(file.getName()));
                zos.write(Files.readAllBytes(file.toPath()));
                zos.closeEntry();
            }
        }
    }

    /**
     * Entries are recreated with only their names, using ZipOutputStream's default deflate
     * compression.
     */
    private static byte[] toZipBytes(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                zos.putNextEntry(new ZipEntry(entry.getKey()));
                zos.write(entry.getValue());
                zos.closeEntry();
            }
        }
        // Read only after zos is closed, because closing writes the central directory.
        return bos.toByteArray();
    }
}
