/*
 * Validates input paths before a conversion. checkSourceFile returns an error message, or null
 * when the file exists and its suffix is listed in DocConstants.DOC_TYPES. checkSourceFileFormat
 * returns true only for an existing path ending in .ofd. Both methods are static and share no
 * state.
 */
package com.lanlazo.scofd.common;

import com.lanlazo.scofd.constants.DocConstants;

import java.io.File;
import java.util.Arrays;

public class DocConvertCheck {

    /**
     * Description:check source file validation
     *
     * @param sourceFilePath
     * @return java.lang.String
     */
    public static String checkSourceFile(String sourceFilePath) {
        // Stays null when every check passes, so a null result means the file is accepted.
        String resultMessage = null;

        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            resultMessage = "source file is not found!";
            return resultMessage;
        }

        String fileName = sourceFile.getName();
        // 获取源文件后缀名
        int beginIndex = fileName.lastIndexOf(".");
        if (beginIndex == -1) {
            resultMessage = "file suffix not supported!";
            return resultMessage;
        }

        // The suffix match is case-sensitive. "report.PDF" gives "PDF", which is not in the
        // lowercase list, so it is rejected. "archive." gives an empty suffix and is also
        // rejected.
        String fileSuffix = fileName.substring(beginIndex + 1, fileName.length());
        if (!Arrays.asList(DocConstants.DOC_TYPES).contains(fileSuffix)) {
            resultMessage = "file suffix not supported!";
            return resultMessage;
        }

        return resultMessage;
    }

    /**
     * Description:check ofd file format
     *
     * @param sourceFilePath
     * @return boolean
     */
    public static boolean checkSourceFileFormat(String sourceFilePath) {
        // 验证ofd格式文件是否合法
        if (null == sourceFilePath || "".equals(sourceFilePath.replace(" ", ""))) {
            // A null path, or one made only of spaces, is rejected before the file system is
            // touched.
            return false;
        } else if (!sourceFilePath.toLowerCase().endsWith(".ofd")) {
            // Unlike checkSourceFile, this suffix test lowercases the path first, so "a.OFD"
            // passes.
            return false;
        } else if (!new File(sourceFilePath).exists()) {
            return false;
        }
        return true;
    }
}
