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
     * @param srcFilePath  源文件
     * @param destFilePath 目标文件
     * @param picType      目标图片类型
     */
    int convertOFDToPic(String srcFilePath, String destFilePath, String picType) throws Exception;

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
     * @param userHome        操作路径
     * @param docInsertParams 插入配置数组
     */
    int docInsert(String userHome, String[] docInsertParams) throws Exception;

    /**
     * 文档拆分
     *
     * @param desFilePath 输出地址
     * @param fileName    文件地址
     * @param rangeArray  拆分范围
     */
    int docSplit(String desFilePath, String fileName, List<String> rangeArray) throws Exception;

    /**
     * 文档添加水印
     */
    int addWatermark(String userHome, WaterMarkInfo waterWord) throws Exception;

    /**
     * 插入页面
     */
    @Deprecated
    int insertPage(String userHome, String dest, int insertPageNo, int[] pageIndex) throws Exception;

    /**
     * 删除指定页码
     *
     * @param userHome  文件操作路径
     * @param removeNos 移除页码
     * @throws Exception
     */
    int removePages(String userHome, TreeSet<Integer> removeNos) throws Exception;

    /**
     * 文档添加签章
     *
     * @throws Exception
     */
    @Deprecated
    int addSignature(String userHome, SignatureInfo signPicAnnot) throws Exception;

    /**
     * 文档添加附件
     *
     * @param userHome 操作地址
     * @param att      文档列表
     * @throws Exception
     */
    int addAttachment(String userHome, List<String> att) throws Exception;

    /**
     * 制作元数据
     *
     * @param userHome  文件地址
     * @param metaParam 元数据
     * @throws Exception
     */
    int addMetaData(String userHome, Map<String, Object> metaParam) throws Exception;

    /**
     * 添加权限
     *
     * @param userHome  文件地址
     * @param permParam 权限设置
     * @throws Exception
     */
    int addPermission(String userHome, Map<String, Object> permParam) throws Exception;

    /**
     * 文档加密
     *
     * @param ofdPath  ofd文档路径
     * @param userPass 用户密码
     * @param adminPass 管理员密码
     * @throws Exception
     */
    int encryption(String ofdPath, String userPass, String adminPass) throws Exception;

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
    int templateFill(String userHome, String formPath, Map<String, Object> formParam) throws Exception;

    /**
     * 获取注册证明
     *
     * @throws Exception
     */
    String getRegisterCode() throws Exception;

}
