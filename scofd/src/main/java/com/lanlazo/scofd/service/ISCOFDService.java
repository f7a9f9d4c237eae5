package com.lanlazo.scofd.service;

import com.lanlazo.scofd.model.SignatureInfo;
import com.lanlazo.scofd.model.WaterMarkInfo;
import com.lanlazo.scofd.model.annot.Annot;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Document operations on OFD and other files, mostly addressed by path and reporting through an
 * int result whose meaning this interface does not fix; only the byte-array docConvert returns the
 * converted content itself. Every method declares Exception, so callers must handle failures as
 * checked exceptions as well as check the result. removePages takes a TreeSet, so page numbers
 * arrive sorted ascending with no duplicates. insertPage, addSignature and templateFill are
 * deprecated, so new callers should avoid them.
 */
public interface ISCOFDService {

    /**
     * 文档转换
     *
     * @param srcFilePath  源文件
     * @param destFilePath 目标文件
     */
    int docConvert(String srcFilePath, String destFilePath) throws Exception;

    /**
     * ofd 转图片
     *
     * @param srcFilePath 源文件
     * @param destDir     目标目录
     * @param picType     目标图片类型
     */
    int convertOFDToPic(String srcFilePath, String destDir, String picType) throws Exception;

    /**
     * 文档转换
     *
     * @param fileData 文件
     * @param fileType 文件类型
     * @return 转换后的文件byte
     */
    byte[] docConvert(byte[] fileData, String fileType) throws Exception;

    /**
     * 文档合并
     *
     * @param desFilePath 存储路径
     * @param files       文档列表
     */
    int docMerge(String[] files, String desFilePath) throws Exception;

    /**
     * 文档插入
     *
     * @param ofdPath         ofd文档路径
     * @param appendFilePaths 追加的ofd文档列表
     */
    int docInsert(String ofdPath, String[] appendFilePaths) throws Exception;

    /**
     * 文档拆分
     *
     * @param srcFilePath 文件地址
     * @param destDir     输出地址
     * @param rangeArray  拆分范围
     */
    int docSplit(String srcFilePath, String destDir, List<String> rangeArray) throws Exception;

    /**
     * 文档添加水印
     */
    int addWatermark(String ofdPath, WaterMarkInfo waterMarkInfo) throws Exception;

    /**
     * 插入页面
     */
    @Deprecated
    int insertPage(String srcFilePath, String destFilePath, int insertPageNo, int[] pageIndex) throws Exception;

    /**
     * 删除指定页码
     *
     * @param ofdPath   ofd文档路径
     * @param removeNos 移除页码
     * @throws Exception
     */
    int removePages(String ofdPath, TreeSet<Integer> removeNos) throws Exception;

    /**
     * 文档添加签章
     *
     * @throws Exception
     */
    @Deprecated
    int addSignature(String ofdPath, SignatureInfo signatureInfo) throws Exception;

    /**
     * 文档添加附件
     *
     * @param ofdPath         ofd文档路径
     * @param attachFilePaths 附件列表
     * @throws Exception
     */
    int addAttachment(String ofdPath, List<String> attachFilePaths) throws Exception;

    /**
     * 制作元数据
     *
     * @param ofdPath   ofd文档路径
     * @param metaParam 元数据
     * @throws Exception
     */
    int addMetaData(String ofdPath, Map<String, Object> metaParam) throws Exception;

    /**
     * 添加权限
     *
     * @param ofdPath   ofd文档路径
     * @param permParam 权限设置
     * @throws Exception
     */
    int addPermission(String ofdPath, Map<String, Object> permParam) throws Exception;

    /**
     * 文档加密
     *
     * @param ofdPath  ofd文档路径
     * @param password 解密口令
     * @param docTitle 文档标题
     * @throws Exception
     */
    int encryption(String ofdPath, String password, String docTitle) throws Exception;

    /**
     * 文档压缩
     *
     * @param ofdPath ofd文档路径
     * @throws Exception
     */
    int compress(String ofdPath) throws Exception;

    /**
     * 文档添加注释
     */
    int addAnnotations(String ofdPath, Integer pageNo, List<Annot> annotations) throws Exception;

    /**
     * 模板填充
     */
    @Deprecated
    int templateFill(String templatePath, String destFilePath, Map<String, Object> formParam) throws Exception;

    /**
     * 获取注册证明
     *
     * @throws Exception
     */
    String getRegisterCode() throws Exception;

}
