/*
 * Holds the shared names, suffix lists and result codes used by conversion and signing. OFD.xml,
 * Annotations.xml and the Pages/Page_ and Template/Temp_ prefixes name entries inside an OFD
 * package. The suffix arrays group input types by family. DOC_TYPES is the full list
 * DocConvertCheck accepts, and its entries are lowercase and matched exactly. The CONVERT_*
 * integers are result codes, with 0 meaning success. CONVERT_TEMP_DIR is computed once, when the
 * class loads, from the user.dir system property.
 */
package com.lanlazo.scofd.constants;

/**
 * Fields declared without final can be reassigned at runtime by any class, and the new value is
 * then seen everywhere. DOC_TYPES, the two encryption file names, the result codes and
 * CONVERT_TEMP_DIR are final and keep their values.
 */
public class DocConstants {

    /**
     * ofd文件名
     */
    public static String OFDFileName = "OFD.xml";

    /**
     * 批注文件名
     */
    public static String AnnotationsFileName = "Annotations.xml";

    /**
     * 页文件访问路径
     */
    public static String PageDirPrefix = "Pages/Page_";

    /**
     * 模板页文件访问路径
     */
    public static String TemplateDirPrefix = "Template/Temp_";

    /**
     * 公共资源文件名
     */
    public static String PublicResPrefix = "PublicRes_";

    /**
     * 单据资源文件名
     */
    public static String DocumentResPrefix = "DocumentRes_";

    /**
     * 替换ID数组
     */
    public static String[] ReplaceAttrArray = {"ID", "PageID", "ResourceID", "RefID", "PageRef", "TemplateID", "ColorSpace", "Font", "Relative"};

    /**
     * 最大UnitID属性
     */
    public static String MaxUnitID = "MaxUnitID";

    /**
     * 最大模板页ID属性
     */
    public static String MaxTempDirID = "MaxTempDirID";

    /**
     * 最大公共资源属性
     */
    public static String MaxPublicResIndex = "MaxPublicResIndex";

    /**
     * 最大单据资源文件属性
     */
    public static String MaxDocumentResIndex = "MaxDocumentResIndex";

    /**
     * 原文件字节数
     */
    public static String SourceFileByte = "SourceFileByte";

    /**
     * 追加ofd字节
     */
    public static String AppendOfdFileBytes = "AppendOfdFileBytes";

    /**
     * 图片后缀
     */
    public static String[] IMG_SUFFIXS = {"jpg", "jpeg", "bmp", "gif", "tiff", "png"};

    /**
     * HTML格式后缀
     */
    public static String[] HTML_SUFFIXS = {"html", "htm"};

    /**
     * MS Office格式后缀
     */
    public static String[] MS_SUFFIXS = {"doc", "docx", "dot", "dotx", "xls", "xlsx", "xlt", "xltx", "csv", "ppt", "pptx", "pot", "potx", "wps"};

    /**
     * PDF格式后缀
     */
    public static String[] PDF_SUFFIXS = {"pdf"};

    /**
     * 支持转换文件类型
     */
    public static final String[] DOC_TYPES = {"doc", "docx", "dot", "dotx", "xls", "xlsx", "xlt", "xltx", "csv", "ppt", "pptx", "pot", "potx", "pdf", "txt", "xml", "htm", "html", "jpg", "png", "bmp", "gif", "tiff", "ofd", "jpeg", "wps"};

    /**
     * _Content.dat
     */
    public static final String ENCRYPT_NAME = "_Content.dat";

    /**
     * Envelope.xml
     */
    public static final String ENCRYPT_XML_NAME = "Envelope.xml";

    /**
     * 文档转换成功
     */
    public static final int CONVERT_SUCCESS = 0;

    /**
     * 文件转换失败
     */
    public static final int CONVERT_FAILED = 1;

    /**
     * 传入文件类型不被支持(src-target不支持)
     */
    public static final int CONVERT_NOT_SUPPORTED = 2;

    /**
     * 传入参数为空
     */
    public static final int CONVERT_PARAMS_ERROR = 3;

    /**
     * 转换过程中产生的临时文件目录
     */
    public static final String CONVERT_TEMP_DIR = System.getProperty("user.dir") + "/temp";

    /**
     * Decides how a SignatureInfo is checked. SEAL additionally requires a seal image path and
     * stampAppearance in SignatureInfo.checkParams, while SIGN requires neither.
     */
    public enum SignType {
        /**
         * 电子签章
         */
        SIGN,
        /**
         * 印章
         */
        SEAL
    }

    /**
     * Stamp style held in SignatureInfo.stampType. checkParams does not require it for either sign
     * type, so it may be null.
     */
    public enum StampType {
        /**
         * 普通骑缝章(平移)
         */
        NORMAL,
        /**
         * 骑缝章(盖每一页)
         */
        RIDING
    }

}
