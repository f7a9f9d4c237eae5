/*
 * Converts files to and from OFD and edits OFD packages: merge, split, watermark, page insert and
 * removal, signing, attachments, metadata, permissions, compression, encryption, annotations and
 * template filling. Conversion methods borrow an object from ConvertorPool and hand it back in a
 * finally block. The editing methods open OFDReader, OFDDoc or OFDSigner on the same path they
 * modify, inside try-with-resources. docInsert works on raw zip bytes instead. It keeps the first
 * document's Document.xml as a live DOM and renumbers the IDs and paths of each appended document.
 * Its helpers share two maps: idsMap holds counters and ID mappings, and resourceBytesMap holds
 * the current package bytes, which every helper must re-read and store back.
 */
package com.lanlazo.scofd.support;

import application.dcs.IPICConvertor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.lanlazo.scofd.MyOFDDoc;
import com.lanlazo.scofd.common.DocConvertCheck;
import com.lanlazo.scofd.config.ConvertorPool;
import com.lanlazo.scofd.constants.DocConstants;
import org.ofdrw.gm.cert.PKCS12Tools;
import org.ofdrw.gm.ses.v1.SESeal;
import com.lanlazo.scofd.layout.OFDDoc;
import com.lanlazo.scofd.layout.edit.Annotation;
import org.ofdrw.layout.edit.Attachment;
import com.lanlazo.scofd.manager.AnnotationManager;
import com.lanlazo.scofd.model.SignatureInfo;
import com.lanlazo.scofd.model.WaterMarkInfo;
import com.lanlazo.scofd.model.annot.Annot;
import com.lanlazo.scofd.model.envelope.Envelope;
import org.ofdrw.reader.OFDReader;
import com.lanlazo.scofd.service.ISCOFDService;
import org.ofdrw.sign.ExtendSignatureContainer;
import org.ofdrw.sign.OFDSigner;
import org.ofdrw.sign.SignMode;
import org.ofdrw.sign.signContainer.DigitalSignContainer;
import org.ofdrw.sign.signContainer.SESV1Container;
import org.ofdrw.sign.stamppos.NormalStampPos;
import org.ofdrw.sign.stamppos.RidingStampPos;
import org.ofdrw.sign.stamppos.Side;
import org.ofdrw.sign.stamppos.StampAppearance;
import org.ofdrw.tool.merge.OFDMerger;
import com.lanlazo.scofd.utils.AESUtils;
import com.lanlazo.scofd.utils.DomUtil;
import com.lanlazo.scofd.utils.JaxbReadXml;
import com.lanlazo.scofd.utils.MD5Utils;
import com.lanlazo.scofd.utils.ZipUtil;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCOFDService implements ISCOFDService
{
    /**
     * Default font file: the working directory plus SCOFD/Font and a TrueType file. The field is
     * static, so a path set by any constructor replaces it for every instance.
     */
    private static String FONT_PATH = System.getProperty("user.dir") + File.separator + "SCOFD" + File.separator + "Font" + File.separator + "黑体.ttf";

    private static Logger logger = LoggerFactory.getLogger(SCOFDService.class);

    /**
     * Charset for every byte-to-String and String-to-byte step on package XML in docInsert and its
     * helpers.
     */
    public static String encoding = "UTF-8";

    /**
     * Kept private, so callers outside the class must go through the font-path constructor.
     */
    private SCOFDService()
    {
    }

    public SCOFDService(String fontPath)
    {
        // The given font path replaces the current one only when it is non-blank and exists on
        // disk. Otherwise the previous static value stays, which is the default unless an earlier
        // constructor replaced it.
        if(StringUtils.isNotBlank(fontPath) && Files.exists(Paths.get(fontPath))){
            FONT_PATH = fontPath;
        }
    }

    /**
     * 将原始文件转为ofd文档
     * @param sourceFilePath
     * @param targetFilePath ofd文件绝对路径
     * @return
     * @throws Exception
     */
    @Override
    public int docConvert(String sourceFilePath, String targetFilePath) throws Exception {
        // checkSourceFile returns a non-blank message when the source is unusable and a blank one
        // when it is fine. The throw happens before a convertor is borrowed, so nothing has to be
        // returned to the pool.
        String checkResult = DocConvertCheck.checkSourceFile(sourceFilePath);
        if(StringUtils.isNotBlank(checkResult)){
            logger.error(checkResult);
            throw new RuntimeException(checkResult);
        }
        // The borrowed convertor is returned in the finally block whatever branch runs or throws.
        ConvertorPool.ConvertorObject convertobj =  ConvertorPool.getInstance().getConvertor();
        // Pooled objects are reused, so the timeout (10*30*60 = 18000) is set again on every
        // borrow.
        convertobj.convertor.setTimeout(10*30*60);
        boolean result = false;
        try
        {
            // The suffix is the text after the last dot; for "d/report.DOCX" it is "DOCX", which
            // is lowercased below for the list lookups. A path without a dot yields the whole
            // path, because lastIndexOf returns -1.
            String sourceFileSuffix = sourceFilePath.substring(sourceFilePath.lastIndexOf(".")+1,sourceFilePath.length());
            String targetFileSuffix = targetFilePath.substring(targetFilePath.lastIndexOf(".")+1,targetFilePath.length());
            // Branch order matters. The image, HTML, Office and PDF suffix lists are checked first
            // and ignore the target suffix. OFD to PDF is chosen only when both suffixes match,
            // and anything else falls to the generic convert call.
            if(Arrays.asList(DocConstants.IMG_SUFFIXS).contains(sourceFileSuffix.toLowerCase()))
            {
                result = (0 == convertobj.convertor.convertPicToOfd(sourceFilePath, targetFilePath));
            }
            // html文件转ofd
            else if (Arrays.asList(DocConstants.HTML_SUFFIXS).contains(sourceFileSuffix.toLowerCase())) {
                // HTML goes HTML → temporary PDF → OFD. htmlToPdf deletes an empty result itself,
                // so a missing or empty file here means rendering failed.
                Path pdfPath = htmlToPdf(sourceFilePath);
                if(!Files.exists(pdfPath) || pdfPath.toFile().length()==0){
                    logger.error("html文件转换失败！");
                    result = false;
                }else{
                    // The int-returning convertor calls report success as 0, which is mapped to
                    // true here.
                    result = 0 == convertobj.convertor.convertPdftoOfd(pdfPath.toAbsolutePath().toString(), targetFilePath);
                    // The intermediate PDF is removed once the PDF-to-OFD step has returned.
                    Files.delete(pdfPath);
                }
            }
            else if(Arrays.asList(DocConstants.MS_SUFFIXS).contains(sourceFileSuffix.toLowerCase()))
            {
                result = 0 == convertobj.convertor.convertMStoOFD(sourceFilePath, targetFilePath);
            }
            // pdf文件转ofd
            else if(Arrays.asList(DocConstants.PDF_SUFFIXS).contains(sourceFileSuffix.toLowerCase()))
            {
                result = 0 == convertobj.convertor.convertPdftoOfd(sourceFilePath, targetFilePath);
            }
            // ofd文件转pdf
            else if("ofd".equalsIgnoreCase(sourceFileSuffix) && "pdf".equalsIgnoreCase(targetFileSuffix))
            {
                result = 0 == convertobj.convertor.convertOFDToPDF(sourceFilePath, targetFilePath);
            }
            else
            {
                // The generic convert call returns a boolean directly, unlike the other convertor
                // calls, which return 0 on success.
                result =  convertobj.convertor.convert(sourceFilePath, targetFilePath);
            }
        }
        finally
        {
            if(null != convertobj)
            {
                ConvertorPool.getInstance().returnConvertor(convertobj);
            }
        }
        // The boolean is mapped to the DocConstants result codes shared by all methods in this
        // class.
        return result ? DocConstants.CONVERT_SUCCESS : DocConstants.CONVERT_FAILED;
    }

    /**
     * Renders every page of an OFD file as images in targetDir by first converting it to a
     * temporary PDF and then handing the PDF bytes to the picture convertor.
     */
    @Override
    public int convertOFDToPic(String sourceFilePath,String targetDir,String picType) throws Exception{
        String checkResult = DocConvertCheck.checkSourceFile(sourceFilePath);
        if(StringUtils.isNotBlank(checkResult)){
            logger.error(checkResult);
            throw new RuntimeException(checkResult);
        }
        // The convertor is borrowed before the suffix check. The finally block still returns it
        // when that check fails.
        ConvertorPool.ConvertorObject convertobj =  ConvertorPool.getInstance().getConvertor();
        convertobj.convertor.setTimeout(10*30*60);
        boolean result = false;
        // The temporary PDF is created outside the try, so the finally can always delete it.
        Path pdfTempFile = Files.createTempFile("sc-pdf-temp", ".pdf");
        try
        {
            String sourceFileSuffix = sourceFilePath.substring(sourceFilePath.lastIndexOf(".")+1,sourceFilePath.length());
            if(!"ofd".equalsIgnoreCase(sourceFileSuffix)){
                logger.error("源文件格式必须为OFD");
                // This exception is caught by the catch below, so a non-OFD source ends as
                // CONVERT_FAILED instead of propagating to the caller.
                throw new RuntimeException("源文件格式必须为OFD");
            }
            // The image step starts only when the OFD-to-PDF step returns 0. Otherwise result
            // stays false.
            int pdfConvertResult = convertobj.convertor.convertOFDToPDF(sourceFilePath, pdfTempFile.toAbsolutePath().toString());
            if(0==pdfConvertResult){
                byte[] pdfBytes = Files.readAllBytes(pdfTempFile);
                // The whole PDF is read into memory and passed as bytes to the picture convertor.
                IPICConvertor ipc = convertobj.convertor.convertPdftoPic(pdfBytes);
                // 从第0页开始，一直转到末尾
                if("jpg".equalsIgnoreCase(picType) || "jpeg".equalsIgnoreCase(picType)){
                    result = (0==ipc.convertToJPG(0,-1,1,targetDir));
                }else if("bmp".equalsIgnoreCase(picType)){
                    result = (0==ipc.convertToBMP(0,-1,1,targetDir));
                }else if("gif".equalsIgnoreCase(picType)){
                    result = (0==ipc.convertToGIF(0,-1,1,targetDir));
                }else if("png".equalsIgnoreCase(picType)){
                    result = (0==ipc.convertToPNG(0,-1,1,targetDir));
                }else{
                    // An unknown or null picType falls back to JPG output.
                    result = (0==ipc.convertToJPG(0,-1,1,targetDir));
                }
            }
        }catch (Exception e){
            // Every exception is logged and swallowed, so the caller only sees CONVERT_FAILED.
            logger.error("ofd转换图片异常",e);
        }
        finally
        {
            Files.deleteIfExists(pdfTempFile);
            if(null != convertobj)
            {
                ConvertorPool.getInstance().returnConvertor(convertobj);
            }
        }
        return result ? DocConstants.CONVERT_SUCCESS : DocConstants.CONVERT_FAILED;
    }

    /**
     * 将原始文件转为ofd文档
     * @param fileBytes
     * @param sourceFileSuffix
     * @return
     * @throws Exception
     */
    @Override
    public byte[] docConvert(byte[] fileBytes, String sourceFileSuffix) throws Exception {
        // Both arguments are required; a null either way throws before any temporary file is
        // created.
        if(null == fileBytes||null== sourceFileSuffix)
            throw new RuntimeException("必要参数不可为空！");
        // The suffix is normalized to start with a dot ("pdf" becomes ".pdf"). The temporary file
        // then ends in it, and the path-based overload dispatches on the text after the last dot.
        sourceFileSuffix = sourceFileSuffix.startsWith(".")?sourceFileSuffix:("."+sourceFileSuffix);
        // Both temporary files are deleted in the finally block, so the caller receives only bytes
        // and nothing stays on disk.
        Path sourceFilePath =  Files.createTempFile("sc-html-temp-",sourceFileSuffix);
        Path ofdFilePath =  Files.createTempFile("sc-ofd-temp-",".ofd");
        FileOutputStream fileWriter = null;
        try {
            fileWriter = new FileOutputStream(sourceFilePath.toFile());
            fileWriter.write(fileBytes);
            fileWriter.flush();
            // The stream is closed before conversion so the convertor reads a fully written file.
            // The finally block closes it again harmlessly.
            fileWriter.close();
            // The path-based overload does the dispatch. The OFD temporary file already exists,
            // empty, when passed as target.
            int result = docConvert(sourceFilePath.toAbsolutePath().toString(), ofdFilePath.toAbsolutePath().toString());
            // A code of 0 is treated as success, and the produced OFD is read back whole.
            if (result == 0) {
                return Files.readAllBytes(ofdFilePath);
            } else {
                logger.info("文件转换失败，错误码["+result+"]！");
                return null;
            }
        } catch (Exception e) {
            logger.error("文件转换异常", e);
            return null;
        }finally {
            if(null!=fileWriter){ fileWriter.close();}
            Files.deleteIfExists(sourceFilePath);
            Files.deleteIfExists(ofdFilePath);
        }
    }

    /**
     * Renders an HTML file to a temporary PDF with openhtmltopdf. Rendering errors are logged, not
     * thrown. When nothing was written, the empty file is deleted, so callers must check that the
     * returned path exists.
     */
    private Path htmlToPdf(String sourceFilePath)throws FileNotFoundException,IOException{

        Path pdfFilePath =  Files.createTempFile("sc-pdf-temp-", ".pdf");
        try (OutputStream os = new FileOutputStream(pdfFilePath.toFile())) {
            String htmlContent = getHtmlContent(sourceFilePath);
            PdfRendererBuilder builder = new PdfRendererBuilder();
            // The configured font is registered under the family name "黑体". getHtmlContent injects
            // a CSS rule for the same family, so all text is rendered with this font.
            builder.useFont(new File(FONT_PATH),"黑体");
            builder.useFastMode();
            builder.withHtmlContent(htmlContent, null);
            builder.toStream(os);
            builder.run();
        } catch (Exception e) {
            logger.error("转换异常",e);
        }finally {
            // Only an empty output is removed. A partially written non-empty PDF is kept and
            // returned.
            if(null!=pdfFilePath&&Files.exists(pdfFilePath)&&pdfFilePath.toFile().length()==0){
                Files.delete(pdfFilePath);
            }
        }
        return pdfFilePath;
    }

    /**
     * 功能描述: <br>
     * 〈文档合并/插入操作 方法〉
     *
     * @param: [sourceFilePaths原始文件集合（OFD文档按合并顺序传递），targetFilePath合后生成的文件绝对路径]
     * @return: int
     */
    public int docMerge(String[] sourceFilePaths, String targetFilePath) throws Exception
    {
        // Needs at least two paths; a null or shorter array skips to the failure log below. Every
        // path must pass the OFD format check, and the first failing one returns
        // CONVERT_NOT_SUPPORTED before a convertor is borrowed.
        if(null != sourceFilePaths && sourceFilePaths.length >= 2)
        {
            // 1.判断格式是否支持合并
            for(String path : sourceFilePaths)
            {
                if(!DocConvertCheck.checkSourceFileFormat(path)){
                    logger.error("文档格式不支持，当前只支持OFD类型文档合并！");
                    return DocConstants.CONVERT_NOT_SUPPORTED;
                }
            }
            // 2.调用字节流合并文档
            ConvertorPool.ConvertorObject convertobj =  ConvertorPool.getInstance().getConvertor();
            try {
                // The paths reach the convertor in array order, which is the order of the merged
                // document.
                int mergeResult = convertobj.convertor.convertMergeOfd(sourceFilePaths, targetFilePath);
                if(0 == mergeResult){
                    return DocConstants.CONVERT_SUCCESS;
                }else{
                    logger.error("OFD文档合并失败，错误码["+mergeResult+"]");
                    return DocConstants.CONVERT_FAILED;
                }
            }
            finally
            {
                if(null != convertobj)
                {
                    ConvertorPool.getInstance().returnConvertor(convertobj);
                }
            }

        }
        logger.error("参与合并文档必须大于等于2！");
        return DocConstants.CONVERT_FAILED;
    }

    /**
     * 功能描述: <br>
     * 〈文档切割 方法〉
     *
     * @param: [sourceFilePath 源文件绝对路径,targetFileDir 切割后文件保存目录,splitPages 切割页用例（参考）：["0-1","2","3-5","11-"]]
     * @return: int 0,1,2
     */
    public int docSplit(String sourceFilePath, String targetFileDir, List<String> splitPages) throws Exception
    {
        // Only OFD sources are accepted. splitPages is passed unchanged to the convertor, in the
        // range notation shown in the Javadoc.
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath))
        {
            logger.error("文档格式不支持，当前只支持OFD类型文档切割！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // 调用字节流切割文档
        ConvertorPool.ConvertorObject convertobj =  ConvertorPool.getInstance().getConvertor();
        try {
            // The convertor writes the parts into targetFileDir. Only its return code is checked
            // here: 0 means success, anything else is logged as a failure.
            int splitResult = convertobj.convertor.convertSplitOFD(sourceFilePath, targetFileDir, splitPages);
            if(0 == splitResult){
                return DocConstants.CONVERT_SUCCESS;
            }else{
                logger.error("OFD文档切割失败，错误码["+splitResult+"]");
                return DocConstants.CONVERT_FAILED;
            }
        }
        finally
        {
            if(null != convertobj)
            {
                ConvertorPool.getInstance().returnConvertor(convertobj);
            }
        }
    }

    /**
     * 功能描述: <br>
     * 〈添加水印操作 方法〉
     *
     * @param: [sourceFilePath 文档路径, waterMarkInfo 水印信息]
     * @return: int 0成功 1失败 2格式错误 3参数错误
     */
    @Override
    public int addWatermark(String sourceFilePath, WaterMarkInfo waterMarkInfo) throws Exception{
        // 1.判断格式是否支持添加水印
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath)){
            logger.error("文档格式不支持，当前只支持OFD类型文档添加水印！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // 2.判断必要参数是否设置
        if(new Integer(0).equals(waterMarkInfo.getType()) && StringUtils.isBlank(waterMarkInfo.getText())){
            logger.error("文字水印必须含有内容！");
            return DocConstants.CONVERT_PARAMS_ERROR;
        }
        if(new Integer(1).equals(waterMarkInfo.getType()) && StringUtils.isBlank(waterMarkInfo.getPath())){
            logger.error("图片水印必须填写图片路径！");
            return DocConstants.CONVERT_PARAMS_ERROR;
        }
        // 3.调用字节流添加水印
        ConvertorPool.ConvertorObject convertobj =  ConvertorPool.getInstance().getConvertor();
        try {
            // fastjson serializes the WaterMarkInfo bean, so its property names become the JSON
            // keys the convertor reads.
            JSONObject json = (JSONObject)JSON.toJSON(waterMarkInfo);
            // The source path is passed as both input and output, so the watermark overwrites the
            // original file.
            int addResult = convertobj.convertor.addOfdWatermark(sourceFilePath,json.toJSONString(),sourceFilePath);
            if(0 == addResult){
                return DocConstants.CONVERT_SUCCESS;
            }else{
                logger.error("OFD文档添加水印失败，错误码["+addResult+"]");
                return DocConstants.CONVERT_FAILED;
            }
        }
        finally
        {
            if(null != convertobj)
            {
                ConvertorPool.getInstance().returnConvertor(convertobj);
            }
        }
    }

    /**
     * 功能描述: <br>
     * 〈插入页面 方法〉
     *
     * @param: [sourceDocPath原文件，targetOfdPath目标文件，startIndex插入位置，insertPage插入的页]
     * @return: int 0成功 1失败 2源文件格式错误
     */
    @Override
    public int insertPage(String sourceDocPath,String targetOfdPath,int startIndex,int[] insertPage) throws Exception{
        // A non-OFD source is validated and converted to an OFD under CONVERT_TEMP_DIR first. All
        // later steps then read that OFD through sourceDocPath.
        if(!sourceDocPath.toLowerCase().endsWith(".ofd")) {
            String checkResult = DocConvertCheck.checkSourceFile(sourceDocPath);
            if (StringUtils.isNotBlank(checkResult)) {
                logger.error(checkResult);
                return DocConstants.CONVERT_NOT_SUPPORTED;
            }
            // 源文件不为ofd时，先转换为ofd，再操作
            File tempDir = new File(DocConstants.CONVERT_TEMP_DIR);
            if(!tempDir.exists()){
                // mkdir creates only the last directory level, so the parent of CONVERT_TEMP_DIR
                // must already exist.
                tempDir.mkdir();
            }
            // A random UUID with the hyphens removed (32 hex characters) names the intermediate
            // OFD, so concurrent calls do not collide.
            String tempOfdFileName = UUID.randomUUID().toString().replace("-", "");
            String tempOfdFilePath = tempDir + File.separator + tempOfdFileName + ".ofd";
            int convertResult = docConvert(sourceDocPath, tempOfdFilePath);
            if (0 != convertResult) {
                logger.error("插入OFD页面时将源文件转OFD失败，错误码[" + convertResult + "]" + checkResult);
                return DocConstants.CONVERT_FAILED;
            }
            sourceDocPath = tempOfdFilePath;
        }
        Path sourceP = Paths.get(sourceDocPath);
        Path outP = Paths.get(targetOfdPath);
        // Holds only the selected pages. It is deleted in the finally block whether insertion
        // succeeds or not.
        Path insertPagesP = Files.createTempFile("insert-", ".ofd");
        try {
            int targetPageCount;
            // Both readers are used only to count pages and are closed before the target is
            // written.
            try (OFDReader sourceReader = new OFDReader(sourceP); OFDReader targetReader = new OFDReader(outP)) {
                targetPageCount = targetReader.getNumberOfPages();
                // startIndex is 1-based, and targetPageCount + 1 means append at the end. With a
                // 5-page target, positions 1 to 6 are valid. Every requested source page must lie
                // between 1 and the source page count.
                boolean outOfRange = startIndex < 1 || startIndex > targetPageCount + 1;
                for (int pageNo : insertPage) {
                    outOfRange |= pageNo < 1 || pageNo > sourceReader.getNumberOfPages();
                }
                if (outOfRange) {
                    logger.error("插入页或插入位置超出范围！");
                    return DocConstants.CONVERT_FAILED;
                }
            }
            // 要插入的页按给定顺序取出到临时文档，追加到目标文档末尾，再移到插入位置
            try (OFDMerger merger = new OFDMerger(insertPagesP)) {
                merger.add(sourceP, insertPage);
            }
            // docInsert appends the collected pages after the target's last page. They are then
            // moved into place below.
            if (0 != docInsert(targetOfdPath, new String[]{insertPagesP.toString()})) {
                return DocConstants.CONVERT_FAILED;
            }
            // In dom4j, the list returned by elements(name) is backed by the parent element, so
            // moving entries reorders the Pages element itself. The loop takes the appended pages
            // from the tail one by one. Example: target [A,B,C], insert [X,Y] at 2. After
            // appending, the list is [A,B,C,X,Y]. For i=0, X moves from 3 to 1: [A,X,B,C,Y]. For
            // i=1, Y moves from 4 to 2: [A,X,Y,B,C]. The list size never changes, so the loop ends
            // after the appended pages.
            try (OFDDoc ofdDoc = new OFDDoc(new OFDReader(outP), outP)) {
                List<Element> pages = ofdDoc.getOfdDocument().getPages().elements("Page");
                for (int i = 0; targetPageCount + i < pages.size(); i++) {
                    pages.add(startIndex - 1 + i, pages.remove(targetPageCount + i));
                }
            }
        } catch (IOException e) {
            logger.error("插入OFD页面失败！" + e.getMessage());
            e.printStackTrace();
            return DocConstants.CONVERT_FAILED;
        } finally {
            Files.deleteIfExists(insertPagesP);
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈删除页面 方法〉
     *
     * @param: [sourceFilePath:OFD文件路径 pages：要删除的页面下标,从1开始，不可为空]
     * @return: int 0成功 1失败 2源文件格式错误
     */
    @Override
    public int removePages(String sourceFilePath, TreeSet<Integer> pages) throws Exception
    {
        // pages holds 1-based page numbers; being a TreeSet, it is sorted and free of duplicates.
        // An IllegalArgumentException from OFDDoc.removePages becomes CONVERT_FAILED, while other
        // exceptions propagate.
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath)){
            logger.error("文档格式不支持，当前只支持OFD类型文档！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        Path outP = Paths.get(sourceFilePath);
        // The reader is created outside the try-with-resources and handed to OFDDoc, which is
        // opened on the same path.
        OFDReader reader = new OFDReader(outP);
        try (OFDDoc ofdDoc = new OFDDoc(reader,outP);){
            ofdDoc.removePages(pages);
        } catch (IllegalArgumentException e) {
            logger.error("删除OFD页面失败！" + e.getMessage());
            e.printStackTrace();
            return DocConstants.CONVERT_FAILED;
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈添加签章信息 方法〉
     * @param sourceFilePath OFD全路径
     * @param signatureInfo 印章信息
     *
     * @return: int 0成功 1失败 2格式错误 3参数错误
     */
    public int addSignature(String sourceFilePath, SignatureInfo signatureInfo) throws Exception
    {
        // 1.判断格式是否支持添加签章
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath))
        {
            logger.error("文档格式不支持，签章文档必须为OFD！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // 2.判断必要参数是否设置
        if(null == signatureInfo || signatureInfo.checkParams())
        {
            logger.error("签章参数不完整或有误，请检查！");
            return DocConstants.CONVERT_PARAMS_ERROR;
        }
        Path sourceFile = Paths.get(sourceFilePath);
        Path pkcs12Path = Paths.get(signatureInfo.getPkcs12Path());
        // 读取私钥
        PrivateKey prvKey = PKCS12Tools.ReadPrvKey(pkcs12Path, signatureInfo.getAlias(), signatureInfo.getPwd());
        // The signer is given the source path as output, so the signature is written into the file
        // being read.
        try(
                OFDReader reader = new OFDReader(sourceFile);
                OFDSigner signer = new OFDSigner(reader, sourceFile);
        )
        {
            ExtendSignatureContainer signContainer  = null;
            // Only the SEAL sign type builds an SES v1 container from the seal file and
            // certificate and places an appearance. Every other type signs with
            // DigitalSignContainer and adds no stamp position.
            if(DocConstants.SignType.SEAL.equals(signatureInfo.getSignType())){
                // 读取印章
                Path sealPath = Paths.get(signatureInfo.getSealPath());
                Certificate signCert = PKCS12Tools.ReadUserCert(pkcs12Path, signatureInfo.getAlias(), signatureInfo.getPwd());
                SESeal seal = SESeal.getInstance(Files.readAllBytes(sealPath));
                signContainer = new SESV1Container(prvKey, seal, signCert);
                // The map values must already have the exact boxed types: Integer for pageNo and
                // Double for x, y, width and height. For example, a width stored as Integer 40
                // fails the instanceof checks below and throws.
                Map<String,Object> apPosInfoMap = signatureInfo.getStampAppearance();
                // 签章位置参数
                Object position = apPosInfoMap.get("position");
                Object pageNo = apPosInfoMap.get("pageNo");
                Object x = apPosInfoMap.get("x");
                Object y = apPosInfoMap.get("y");
                Object width = apPosInfoMap.get("width");
                Object height = apPosInfoMap.get("height");
                // 普通签and骑缝 章定位
                if(null!=signatureInfo.getStampType() && !DocConstants.StampType.NORMAL.equals(signatureInfo.getStampType())){
                    // 骑缝章定位
                    if(DocConstants.StampType.RIDING.equals(signatureInfo.getStampType())){
                        if(!(width instanceof Double)||!(height instanceof Double) ){
                            throw new RuntimeException("骑缝章必要参数格式错误，请检查！");
                        }
                        RidingStampPos pos =  new RidingStampPos((Double)width, (Double)height);
                        if(null != position){
                            // The position text must exactly match a Side constant name; otherwise
                            // valueOf throws IllegalArgumentException. Without a position, the
                            // RidingStampPos built with only width and height is used.
                            Side side = Side.valueOf(position.toString());
                            pos =  new RidingStampPos(side, (Double)width, (Double)height);
                        }
                        signer.addApPos(pos);
                    }
                }else {
                    if(!(pageNo instanceof Integer)||!(x instanceof Double)||!(y instanceof Double)||!(width instanceof Double)||!(height instanceof Double)){
                        throw new RuntimeException("普通签章必要参数格式错误，请检查！");
                    }
                    StampAppearance stampAppearance = new NormalStampPos((Integer)pageNo, (Double)x, (Double)y, (Double)width, (Double)height);
                    signer.addApPos(stampAppearance);
                }
            }else{
                signContainer = new DigitalSignContainer(prvKey);
            }
            // signModel must exactly match a SignMode constant name, or valueOf throws before
            // signing.
            signer.setSignMode(SignMode.valueOf(signatureInfo.getSignModel()));
            signer.setSignContainer(signContainer);
            // The signature is executed inside the try block, before the signer and reader are
            // closed.
            signer.exeSign();
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈添加附件操作 方法〉
     * @param ofdFilePath
     * @param attachFilePaths
     *
     * @return: int 0成功 1失败 2格式错误
     */
    @Override
    public int addAttachment(String ofdFilePath, List<String> attachFilePaths)throws DocumentException {
        // 1.判断格式是否支持添加附件
        if(!DocConvertCheck.checkSourceFileFormat(ofdFilePath)){
            logger.error("文档格式不支持，文档格式必须为OFD！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        Path outP = Paths.get(ofdFilePath);
        // Each path's file name becomes the attachment name. A null or empty list opens and closes
        // the document without adding anything. Only IOException maps to CONVERT_FAILED.
        try (OFDDoc ofdDoc = new OFDDoc(new OFDReader(outP),outP);){
            if(null != attachFilePaths && attachFilePaths.size()>0){
                for(String attachFilePath : attachFilePaths){
                    Path file = Paths.get(attachFilePath);
                    ofdDoc.addAttachment(new Attachment(file.getFileName().toString(), file));
                }
            }
        } catch (IOException e) {
            logger.error("添加OFD附件失败！" + e.getMessage());
            e.printStackTrace();
            return DocConstants.CONVERT_FAILED;
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈添加元数据信息 方法〉
     * @param sourceFilePath
     * @param metaDataMap
     *
     * @return: int 0成功 1失败 2格式错误
     */
    @Override
    public int addMetaData(String sourceFilePath, Map<String, Object> metaDataMap) {
        // 1.判断格式是否支持添加元数据
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath)){
            logger.error("文档格式不支持，文档格式必须为OFD！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        Path outP = Paths.get(sourceFilePath);
        try (OFDDoc ofdDoc = new OFDDoc(new OFDReader(outP),outP);){
            // The map is handed over unchanged, and any exception from opening or adding becomes
            // CONVERT_FAILED.
            ofdDoc.addMetaData(metaDataMap);
        } catch (Exception e) {
            logger.error("添加OFD元数据失败！" + e.getMessage());
            e.printStackTrace();
            return DocConstants.CONVERT_FAILED;
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈设置权限信息 方法〉
     * @param sourceFilePath
     * @param permissionMap
     *
     * @return: int 0成功 1失败 2格式错误
     */
    @Override
    public int addPermission(String sourceFilePath, Map<String,Object> permissionMap){
        // 1.判断格式是否支持设置权限
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath)){
            logger.error("文档格式不支持，文档格式必须为OFD！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // Permissions are applied only for a non-empty map; a null or empty map returns
        // CONVERT_FAILED. The extra source check sits outside the try, so its RuntimeException
        // reaches the caller.
        if(null != permissionMap && permissionMap.size()>=1){
            String checkResult = DocConvertCheck.checkSourceFile(sourceFilePath);
            if(StringUtils.isNotBlank(checkResult)){
                logger.error(checkResult);
                throw new RuntimeException(checkResult);
            }
            Path outP = Paths.get(sourceFilePath);
            try (OFDDoc ofdDoc = new OFDDoc(new OFDReader(outP),outP);){
                ofdDoc.addPermission(permissionMap);
            } catch (Exception e) {
                logger.error("设置文档权限失败！" + e.getMessage());
                e.printStackTrace();
                return DocConstants.CONVERT_FAILED;
            }
            return DocConstants.CONVERT_SUCCESS;
        }
        logger.info("权限参数为空！");
        return DocConstants.CONVERT_FAILED;
    }

    /**
     * 功能描述: <br>
     * 〈压缩文档 方法〉
     * @param: [sourceFilePath 源文件路径]
     * @return: 0成功  1失败 2源文件格式错误
     */
    @Override
    public int compress(String sourceFilePath)throws Exception{
        // 1.判断格式是否支持压缩
        if (!DocConvertCheck.checkSourceFileFormat(sourceFilePath)) {
            logger.error("文档格式不支持，当前只支持OFD类型文档压缩！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        Path sourceFile = Paths.get(sourceFilePath);
        // OFDDoc gets the same reader and path. Any exception from compress propagates to the
        // caller instead of becoming a result code.
        try (
                OFDReader reader = new OFDReader(sourceFile);
                OFDDoc ofdDoc = new OFDDoc(reader,sourceFile);
        ) {
            ofdDoc.compress();
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    /**
     * 功能描述: <br>
     * 〈加密文档 方法〉
     * @param: [sourceFilePath 源文件路径 password 解密口令 docTitle 内容回显]
     * @return: 0成功  1失败 2源文件格式错误
     */
    @Override
    public int encryption(String sourceFilePath, final String password, final String docTitle)throws Exception{
        // 1.判断格式是否支持加密
        if (!DocConvertCheck.checkSourceFileFormat(sourceFilePath)) {
            logger.error("文档格式不支持，当前只支持OFD类型文档加密！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        Path tempDir  = null;
        try{
            // The temporary directory collects exactly two entries, the encrypted content and
            // Envelope.xml. They are zipped over the source file and the directory is removed in
            // the finally block.
            tempDir = Files.createTempDirectory("ofd-encrypt-tmp-");
            // 创建对称密钥
            String key = AESUtils.getSecretKey();
            // 加密正文xml并写入内容密文
            AESUtils.encryptFile(key, sourceFilePath, tempDir.toAbsolutePath().toString() + File.separator + DocConstants.ENCRYPT_NAME);
            // 计算加密信息值并写入标签
            String customPassword = MD5Utils.toMD5(password);
            // The decrypt seed stored in the envelope is the MD5 of the password followed by the
            // key string.
            String decryptSeed = customPassword + key;
            // 写入加密信息，即 Envelope.xml 文件
            Envelope envelope = buildEnvelope(decryptSeed, docTitle);
            // 写入加密文件到源文件内并回写源文件内
            String envelopeXmlPath = tempDir.toAbsolutePath() + File.separator + DocConstants.ENCRYPT_XML_NAME;
            JaxbReadXml.toXml(envelope, envelopeXmlPath);
            // listFiles returns both entries written above. The zip replaces the OFD at
            // sourceFilePath, so afterwards that path holds the encrypted package instead of a
            // plain OFD.
            List<File> files = Arrays.asList(tempDir.toFile().listFiles());
            ZipUtil.toZip(files, new FileOutputStream(new File(sourceFilePath)));
        } catch (Exception e) {
            logger.error("加密文档异常："+e.getMessage());
            e.printStackTrace();
            return DocConstants.CONVERT_FAILED;
        }finally {
            // The directory is removed on failure as well as success. The guard covers a failure
            // in createTempDirectory itself.
            if(null != tempDir && Files.exists(tempDir)){
                FileUtils.deleteDirectory(tempDir.toFile());
            }
        }
        return DocConstants.CONVERT_SUCCESS;
    }

    @Override
    public String getRegisterCode() throws Exception {
        // Borrows a pooled convertor only to read its registration code and returns it in the
        // finally block.
        ConvertorPool.ConvertorObject convertobj = ConvertorPool.getInstance().getConvertor();
        try {
            return convertobj.convertor.getRegisterCode();
        } finally {
            ConvertorPool.getInstance().returnConvertor(convertobj);
        }
    }

    /**
     * Builds the envelope model for encryption. The title goes into Meta only when non-blank, the
     * password type is "Custom" with the given seed, and an empty Permission element is included.
     */
    private Envelope buildEnvelope(String decryptSeed, String docTitle){
        Envelope envelope = new Envelope();
        Envelope.Meta meta = new Envelope.Meta();
        if(StringUtils.isNotBlank(docTitle)){
            meta.setDocTitle(docTitle);
        }
        envelope.setMeta(meta);
        Envelope.Password password = new Envelope.Password();
        password.setDecryptSeed(decryptSeed);
        password.setType("Custom");
        envelope.setPassword(password);
        Envelope.Permission permission = new Envelope.Permission();
        envelope.setPermission(permission);
        return envelope;
    }

    public static void main(String[] args) throws Exception {
        // Prints the path of a classpath resource. getResource returns null when the resource is
        // missing, so getPath would then throw NullPointerException.
        String configPath = SCOFDService.class.getClassLoader().getResource("META-INF/resources/ext/Config").getPath();
        System.out.println(configPath);
    }

    public int addAnnotations(String sourceFilePath, Integer pageNum, List<Annot> annots)throws Exception {
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath))
        {
            logger.error("文档格式不支持，当前只支持OFD类型文档！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // An empty or null list returns CONVERT_PARAMS_ERROR before the document is opened.
        if(null == annots || annots.isEmpty()){
            logger.error("注释信息对象为空！");
            return DocConstants.CONVERT_PARAMS_ERROR;
        }
        Path sourceFile = Paths.get(sourceFilePath);
        int result = DocConstants.CONVERT_SUCCESS;
        // Every annotation in the list is added to the same page, pageNum.
        try(
                OFDReader reader = new OFDReader(sourceFile);
                OFDDoc ofdDoc = new OFDDoc(reader,sourceFile);
        )
        {
            try{
                for(Annot annot : annots){
                    // buildAnnotationInfo receives the open ofdDoc, so annotations are built
                    // against the document they go into.
                    Annotation annotation = AnnotationManager.buildAnnotationInfo(annot, ofdDoc);
                    ofdDoc.addAnnotation(pageNum, annotation);
                }
            }catch (Exception e){
                result = DocConstants.CONVERT_FAILED;
                // On any failure the document's update flag is cleared before rethrowing, so
                // close() sees update as false.
                ofdDoc.update = false;
                throw e;
            }
        }catch (RuntimeException re){
            logger.error("注释添加异常："+re.getMessage());
            re.printStackTrace();
            result = DocConstants.CONVERT_FAILED;
        }
        return result;
    }

    @Override
    public int templateFill(String templateFilePath, String targetFilePath, Map<String, Object> params) throws Exception {
        if(!DocConvertCheck.checkSourceFileFormat(templateFilePath))
        {
            logger.error("文档格式不支持，当前只支持OFD类型文档！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        if(null == params || params.isEmpty()){
            logger.error("填充信息对象为空！");
            return DocConstants.CONVERT_PARAMS_ERROR;
        }
        int result = DocConstants.CONVERT_SUCCESS;
        Path sourceFile = Paths.get(templateFilePath);
        // The template is read from templateFilePath while MyOFDDoc is given targetFilePath.
        // Failures follow the same pattern as addAnnotations: the update flag is cleared, and
        // runtime errors become CONVERT_FAILED.
        try(
                OFDReader reader = new OFDReader(sourceFile);
                MyOFDDoc ofdDoc = new MyOFDDoc(reader,Paths.get(targetFilePath));
        )
        {
            try{
                ofdDoc.templateFill(params);
            }catch (Exception e){
                result = DocConstants.CONVERT_FAILED;
                ofdDoc.update = false;
                throw e;
            }
        }catch (RuntimeException re){
            logger.error("填充模板异常："+re.getMessage());
            re.printStackTrace();
            result = DocConstants.CONVERT_FAILED;
        }
        return result;
    }

    /**
     * Registers every system font with the builder under its AWT font name. The directory is
     * C:/Windows/Fonts when os.name starts with "win" and /usr/share/fonts otherwise. Files that
     * cannot be loaded are printed and skipped.
     */
    private static void addFont(PdfRendererBuilder builder) {
        File fs = null;
        String os = System.getProperty("os.name");
        if (os.toLowerCase().startsWith("win")) {
            fs = new File("C:/Windows/Fonts");
        } else {
            fs = new File("/usr/share/fonts");
        }
        if (fs.isDirectory()) {
            File[] files = fs.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Accepts names ending in "ttf" (no dot required) or ".ttc", compared
                    // case-insensitively.
                    if (!name.toLowerCase().endsWith("ttf") && !name.toLowerCase().endsWith(".ttc")) {
                        return false;
                    }
                    return true;
                }
            });
            for (File file : files) {
                try {
                    Font font = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(file));
                    builder.useFont(file,font.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("跳过字体文件["+file.getAbsolutePath()+"]的设置");
                }
            }
        }
    }

    /**
     * Reads the HTML file as UTF-8 and returns null when it is empty or holds only spaces. A
     * "<style>" rule forcing the "黑体" family is inserted before a lowercase "</head>"; content
     * without that tag gets no style rule.
     */
    private String getHtmlContent(String sourceFilePath)throws IOException{
        FileInputStream inputStream = new FileInputStream(new File(sourceFilePath));
        int length = inputStream.available() ;
        byte bytes[] = new byte[length];
        inputStream.read(bytes);
        inputStream.close();
        String resultContent = new String(bytes, "UTF-8");
        if(null==resultContent || "".equals(resultContent.replace(" ", ""))){
            return null;
        }
        resultContent = resultContent.replace("</head>","<style>*{font-family:\"黑体\";}</style></head>");
        return resultContent;
    }

    /*
     * 文档合并方法
     */
    @Override
    public int docInsert(String sourceFilePath,String[] appendFilePaths) throws Exception {
        // A null or empty append list returns success without touching the source. Each appended
        // path, then the source itself, must pass the OFD format check.
        if(null != appendFilePaths &&appendFilePaths.length >= 1){
            for(String path : appendFilePaths)
            {
                if(!DocConvertCheck.checkSourceFileFormat(path)){
                    logger.error("文档格式不支持，当前只支持OFD类型文档合并！");
                    return DocConstants.CONVERT_NOT_SUPPORTED;
                }
            }
        }else{
            return DocConstants.CONVERT_SUCCESS;
        }
        Path sourceOfdFile = Paths.get(sourceFilePath);
        if(!DocConvertCheck.checkSourceFileFormat(sourceFilePath)){
            logger.error("文档格式不支持，当前只支持OFD类型文档合并！");
            return DocConstants.CONVERT_NOT_SUPPORTED;
        }
        // idsMap holds the "Max…" counters as strings, plus old-ID to new-ID entries for the
        // document being appended. pageFileLocMap maps each new page ID to its new BaseLoc for the
        // annotation step. resourceBytesMap carries the current source and append package bytes
        // under two fixed keys.
        Map<String,String> idsMap = new HashMap<String,String>();
        Map<String,String> pageFileLocMap = new HashMap<String,String>();
        Map<String,byte[]> resourceBytesMap = new HashMap<String,byte[]>();
        byte[] sourceFileByte = Files.readAllBytes(sourceOfdFile);
        // OFD.xml gives the DocRoot of the source's first DocBody. All appended content is merged
        // into that one document, and OFD.xml itself is left as it is.
        byte[] ofdXmlBytes = ZipUtil.getBytesByBytesAndFileName(sourceFileByte, DocConstants.OFDFileName);
        Document ofdXmlDocument = DomUtil.parseText(new String(ofdXmlBytes, encoding));
        String documentPath = ofdXmlDocument.getRootElement().element("DocBody").element("DocRoot").getText();
        // Zip entry names carry no leading slash, so DocRoot paths are stripped first;
        // "/Doc_0/Document.xml" becomes "Doc_0/Document.xml".
        byte[] sourceFirstDocBytes = ZipUtil.getBytesByBytesAndFileName(sourceFileByte, replaceSlash(documentPath,false));
        Document firstDocumentDoc = DomUtil.parseText(new String(sourceFirstDocBytes, encoding));
        Element firstDocumentCommonDataEle = firstDocumentDoc.getRootElement().element("CommonData");
        Element firstDocumentPagesEle = firstDocumentDoc.getRootElement().element("Pages");
        String sourceMaxUnitID = firstDocumentDoc.getRootElement().element("CommonData").element(DocConstants.MaxUnitID).getText();
        // idsMap中的MaxUnitID为下一个可用的ID
        idsMap.put(DocConstants.MaxUnitID, String.valueOf(Integer.parseInt(sourceMaxUnitID) + 1));
        resourceBytesMap.put(DocConstants.SourceFileByte,sourceFileByte);
        for(String ofdFilePath : appendFilePaths){
            // Re-scanned for every appended file, because earlier appends added pages, templates
            // and resources to firstDocumentDoc. MaxUnitID is not touched here, so it keeps
            // growing across files.
            putMaxIndexToMap(idsMap,firstDocumentDoc);
            byte[] appendOfdFileBytes =Files.readAllBytes(Paths.get(ofdFilePath));
            byte[] appendOfdXmlBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, DocConstants.OFDFileName);
            Document appendOfdXmlDoc = DomUtil.parseText(new String(appendOfdXmlBytes, encoding));
            List<Element> docBodyEleList = appendOfdXmlDoc.getRootElement().elements("DocBody");
            // Read once per appended file and advanced for every page of every DocBody in that
            // file, so page directories keep counting up across its documents.
            Integer maxPageDirID = Integer.valueOf(idsMap.get("MaxPageDirID"));
            resourceBytesMap.put(DocConstants.AppendOfdFileBytes,appendOfdFileBytes);
            for(Element docBodyEle:docBodyEleList){
                // 各文档的ID各自编号：去掉前一个文档的ID映射，只留下各项最大值
                idsMap.keySet().removeIf(key -> !key.startsWith("Max"));
                String documentXmlPath = docBodyEle.element("DocRoot").getText();
                documentXmlPath = replaceSlash(documentXmlPath,false);
                // A DocRoot without a directory part is skipped, because the prefix needed to
                // resolve relative paths cannot be computed.
                if(documentXmlPath.indexOf("/") == -1){
                    continue;
                }
                // 附加文件路径前缀（即document.xml的子路径）
                int endIndex = documentXmlPath.lastIndexOf("/");
                // For "Doc_0/Document.xml" the prefix is "Doc_0". Relative locations in this
                // document are resolved against it.
                String documentPrefixPath = documentXmlPath.substring(0, endIndex);
                Document documentDoc = DomUtil.parseText(new String(ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, documentXmlPath), encoding));
                Integer maxUnitID = Integer.valueOf(idsMap.get(DocConstants.MaxUnitID));
                // 1、合并CommonData元素数据
                // 1.1、CommonData/MaxUnitID不合并
                Element appendDocumentCommonDataEle = documentDoc.getRootElement().element("CommonData");
                // Resources and template pages are renumbered first, so later ID rewriting in page
                // content finds their mappings in idsMap. The value read just above is replaced by
                // the counter this returns.
                maxUnitID = handleCommonData(idsMap, resourceBytesMap, documentXmlPath, appendDocumentCommonDataEle);
                // Cloned after handleCommonData rewrote their text, so the copies point to the
                // renamed resource files.
                if(null != appendDocumentCommonDataEle.elements("PublicRes")){
                    for(Element ele:appendDocumentCommonDataEle.elements("PublicRes")){
                        firstDocumentCommonDataEle.add((Element)ele.clone());
                    }
                }
                if(null != appendDocumentCommonDataEle.elements("DocumentRes")){
                    for(Element ele:appendDocumentCommonDataEle.elements("DocumentRes")){
                        firstDocumentCommonDataEle.add((Element)ele.clone());
                    }
                }
                if(null != appendDocumentCommonDataEle.elements("TemplatePage")){
                    for(Element ele:appendDocumentCommonDataEle.elements("TemplatePage")){
                        firstDocumentCommonDataEle.add((Element)ele.clone());
                    }
                }
                // 2、合并Pages/Page元素数据
                Element pagesEle = documentDoc.getRootElement().element("Pages");
                if(null != pagesEle){
                    List<Element> pageEleList = pagesEle.elements("Page");
                    if(null != pageEleList){
                        // ofd压缩包
                        appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
                        // 待删除的文件集合
                        List<String> delPathList = new ArrayList<>();
                        // 待添加的文件及内容集合
                        Map<String,byte[]> addPathAndContentMap = new HashMap<>();
                        // Each page gets the next unit ID and a new directory built from
                        // PageDirPrefix, the page counter and the original file name. With
                        // maxPageDirID 4 and BaseLoc "Pages/Page_0/Content.xml", the new BaseLoc
                        // is PageDirPrefix + "5/Content.xml".
                        for(Element pageEle:pageEleList){
                            maxPageDirID++;
                            String sourceId = pageEle.attributeValue("ID");
                            String targetId = String.valueOf(maxUnitID++);
                            pageEle.addAttribute("ID", targetId);
                            idsMap.put(sourceId, targetId);
                            String pageFileLoc = pageEle.attributeValue("BaseLoc");
                            String pageNewFileLoc = DocConstants.PageDirPrefix+maxPageDirID + pageFileLoc.substring(pageFileLoc.lastIndexOf("/"));
                            pageEle.addAttribute("BaseLoc", pageNewFileLoc);
                            String sourcePageFilePath = pageFileLoc;
                            // A relative BaseLoc is resolved against the document directory to
                            // find the zip entry.
                            if(!pageFileLoc.startsWith("/")){
                                sourcePageFilePath = documentPrefixPath+"/"+pageFileLoc;
                            }
                            // Page content is moved within the append package: the old entry is
                            // scheduled for deletion and the bytes are re-added under the new
                            // directory. Step 8 later copies them into the source.
                            byte[] pageBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(sourcePageFilePath,false));
                            delPathList.add(replaceSlash(sourcePageFilePath, false));
                            // 新增内容
                            String absPageFileLoc = documentPrefixPath+"/"+pageNewFileLoc;
                            addPathAndContentMap.put(replaceSlash(absPageFileLoc, false), pageBytes);
                            pageFileLocMap.put(targetId,pageNewFileLoc);
                            // 增加page元素
                            firstDocumentPagesEle.add((Element)pageEle.clone());
                        }
                        // Stored back so the attachment and ID-rewriting steps continue numbering
                        // after the pages.
                        idsMap.put(DocConstants.MaxUnitID, String.valueOf(maxUnitID));
                        // 一轮循环后，更新资源文件
                        appendOfdFileBytes = updateOFDBytes(delPathList, addPathAndContentMap, appendOfdFileBytes);
                        resourceBytesMap.put(DocConstants.AppendOfdFileBytes, appendOfdFileBytes);
                    }
                }
                // 3、合并Annotations标签数据
                Element annotationsEle = documentDoc.getRootElement().element("Annotations");
                if(null != annotationsEle){
                    String annotationsFileLoc = annotationsEle.getText();
                    String absAnnotationsFileLoc = annotationsFileLoc;
                    if(!annotationsFileLoc.startsWith("/")){
                        absAnnotationsFileLoc = documentPrefixPath+"/"+annotationsFileLoc;
                    }
                    appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
                    byte[] annotationsXMLBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(absAnnotationsFileLoc,false));
                    if(null != annotationsXMLBytes){
                        Document annotationsDoc = DomUtil.parseText(new String(annotationsXMLBytes, encoding));
                        List<Element> pageAnnotEleList = annotationsDoc.getRootElement().elements("Page");
                        if(null != pageAnnotEleList){
                            // 待删除的文件集合
                            List<String> delPathList = new ArrayList<>();
                            // 待添加的文件及内容集合
                            Map<String,byte[]> addPathAndContentMap = new HashMap<>();
                            for(Element pageAnnotEle:pageAnnotEleList){
                                String sourceId = pageAnnotEle.attributeValue("PageID");
                                String targetId = idsMap.get(sourceId);
                                String pageFileLoc = pageFileLocMap.get(targetId);
                                // 取/Pages/Page标签下的FileLoc
                                Element annotFileLocEle = pageAnnotEle.element("FileLoc");
                                String annotFileLoc = annotFileLocEle.getText();
                                pageAnnotEle.addAttribute("PageID", targetId);
                                // The new location is the directory of the page's new BaseLoc plus
                                // the annotation file name. For page "X/5/Content.xml" and
                                // annotation "Pages/Page_0/Annot_0.xml", it becomes
                                // "X/5/Annot_0.xml".
                                String newAnnotFileLoc = pageFileLoc.substring(0, pageFileLoc.lastIndexOf("/")) + annotFileLoc.substring(annotFileLoc.lastIndexOf("/"));
                                annotFileLocEle.setText(newAnnotFileLoc);
                                String delAnnotPath = annotFileLoc;
                                if(!annotFileLoc.startsWith("/")){
                                    int index = absAnnotationsFileLoc.lastIndexOf("/");
                                    delAnnotPath = absAnnotationsFileLoc.substring(0, index)+"/"+annotFileLoc;
                                }
                                delPathList.add(replaceSlash(delAnnotPath,false));
                                byte[] sourceAnnotationBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(delAnnotPath,false));
                                // 新增内容
                                String absNewAnnotFileLoc = absAnnotationsFileLoc.substring(0, absAnnotationsFileLoc.lastIndexOf("/")) + "/" +newAnnotFileLoc;
                                addPathAndContentMap.put(replaceSlash(absNewAnnotFileLoc, false), sourceAnnotationBytes);
                            }
                            appendOfdFileBytes = updateOFDBytes(delPathList, addPathAndContentMap,  appendOfdFileBytes);
                            // 获取/OFD/Document/Annotations标签
                            Element firstDocumentAnnotEle = firstDocumentDoc.getRootElement().element("Annotations");
                            // 判断是否含有Annotations标签，若没有，则添加
                            if(null == firstDocumentAnnotEle){
                                firstDocumentAnnotEle = DomUtil.createElement("Annotations", "Annotations.xml");
                                firstDocumentDoc.getRootElement().add(firstDocumentAnnotEle);

                                // 增加Annotations.xml文件
                                Document firstDocumentPageAnnotXmlDoc = DomUtil.createDocument("Annotations");
                                sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(documentPrefixPath+"/Annotations.xml", false), firstDocumentPageAnnotXmlDoc.asXML());
                            }
                            String annotationsXmlPath = firstDocumentAnnotEle.getText();
                            String absAnnotationsXmlPath = annotationsXmlPath;
                            if(!annotationsXmlPath.startsWith("/")){
                                absAnnotationsXmlPath = documentPrefixPath+"/"+absAnnotationsXmlPath;
                            }
                            byte[] annotationsXmlBytes = ZipUtil.getBytesByBytesAndFileName(sourceFileByte, replaceSlash(absAnnotationsXmlPath,false));
                            // The referenced file may still be missing from the source package; an
                            // empty Annotations document is then written and used.
                            if(null == annotationsXmlBytes){
                                Document firstDocumentPageAnnotXmlDoc = DomUtil.createDocument("Annotations");
                                sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absAnnotationsXmlPath,false), firstDocumentPageAnnotXmlDoc.asXML());
                                annotationsXmlBytes = firstDocumentPageAnnotXmlDoc.asXML().getBytes(encoding);
                            }
                            Document annotationsXmlDoc = DomUtil.parseText(new String(annotationsXmlBytes, encoding));
                            // 添加每个页面的annot元素
                            for(Element ele:pageAnnotEleList){
                                annotationsXmlDoc.getRootElement().add((Element)ele.clone());
                            }
                            sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absAnnotationsXmlPath,false),  annotationsXmlDoc.asXML());
                        }
                    }
                    resourceBytesMap.put(DocConstants.AppendOfdFileBytes, appendOfdFileBytes);
                    resourceBytesMap.put(DocConstants.SourceFileByte, sourceFileByte);
                }
                // 4、合并Signatures/Signature元素数据
                // 获取签名文件路径（下面复制文件时，这些签名文件不需要复制）
                List<String> signatureFileList = getSignatureFileList(docBodyEle.element("Signatures"),resourceBytesMap);
                // 5、合并attachment附件
                maxUnitID = handleAttachments(idsMap, documentXmlPath, resourceBytesMap,documentDoc.getRootElement().element("Attachments"),firstDocumentDoc);
                // 6、合并CustomTag自定义标签
                handleCustomTags(resourceBytesMap, documentXmlPath, documentDoc.getRootElement().element("CustomTags"), firstDocumentDoc);
                // 7、合并/OFD/Document/Actions、/OFD/Document/Bookmarks、/OFD/Document/Outlines元素中的内容
                mergeElements(documentDoc.getRootElement().element("Outlines"), firstDocumentDoc, idsMap, "Outlines");
                mergeElements(documentDoc.getRootElement().element("Actions"), firstDocumentDoc, idsMap, "Actions");
                mergeElements(documentDoc.getRootElement().element("Bookmarks"), firstDocumentDoc, idsMap, "Bookmarks");
                // 8、复制附加文件document.xml下所有子资源文件
                // 不需要复制如下文件：签名文件（通过Signatures/Signature节点处理），注释文件（通过Annotations/Page节点处理），单个文档Document.xml文件
                // 获取附加文件的字节内容
                appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
                sourceFileByte = resourceBytesMap.get(DocConstants.SourceFileByte);
                // Step 8 copies every remaining entry under the appended document's directory into
                // the source package. Document.xml, annotation files and signature files are
                // skipped.
                Map<String,byte[]> appendOfdFileMap = ZipUtil.getZipFileMap(appendOfdFileBytes);
                for(Map.Entry<String, byte[]> entry:appendOfdFileMap.entrySet()){
                    String appendFilePath = entry.getKey();
                    byte[] appendFileContent = entry.getValue();
                    // 只取document路径前缀开头路径的文件
                    String firstDir = replaceSlash(documentPrefixPath,false);
                    if(!appendFilePath.startsWith(firstDir)){
                        continue;
                    }
                    // 过滤掉单个文档Document文件
                    if(appendFilePath.equals(documentXmlPath)){
                        continue;
                    }
                    // 过滤掉注释Annotations.xml文件
                    if(appendFilePath.endsWith(DocConstants.AnnotationsFileName)){
                        continue;
                    }
                    // 过滤掉签名Signatures/Signature所包含的文件
                    if(signatureFileList.contains(appendFilePath)){
                        continue;
                    }
                    String suff = appendFilePath.toLowerCase();
                    // xml文件内所有id不能重复，因此需要处理xml内的每个id元素
                    if(suff.endsWith(".xml")){
                        Document fileDocument = DomUtil.parseText(new String(appendFileContent, encoding));
                        Element rootElement = fileDocument.getRootElement();
                        if(DomUtil.OFD_NAMESPACE_URI.equalsIgnoreCase(rootElement.getNamespaceURI())){
                            replaceIDFromIdsMapAndRootElement(idsMap, rootElement);
                            appendFileContent = fileDocument.asXML().getBytes(encoding);
                        }else{
                            // 不在文档的路径不会记录在OFD.xml中
                            appendFilePath = firstDir+appendFilePath.substring(appendFilePath.indexOf("/"));
                        }
                    }else {
                        // 不在文档的路径不会记录在OFD.xml中
                        appendFilePath = firstDir+appendFilePath.substring(appendFilePath.indexOf("/"));
                    }
                    sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, appendFilePath, appendFileContent, false);
                }
                resourceBytesMap.put(DocConstants.SourceFileByte, sourceFileByte);
            }
        }
        sourceFileByte = resourceBytesMap.get(DocConstants.SourceFileByte);

        // 更新/OFD/Document/CommonData/MaxUnitID标签
        firstDocumentDoc.getRootElement().element("CommonData").element(DocConstants.MaxUnitID).setText(idsMap.get(DocConstants.MaxUnitID));
        sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(documentPath,false), firstDocumentDoc.asXML());

        // Nothing is written to disk before this line, so an exception anywhere earlier leaves the
        // source file unchanged.
        Files.write(Paths.get(sourceFilePath), sourceFileByte);
        return DocConstants.CONVERT_SUCCESS;
    }


    /**
     * Collects, from the append package, the paths of Signatures.xml and of each signature's
     * Signature.xml, seal file and signed-value file. Relative locations are resolved against the
     * directory of the file that names them. A missing Signatures element or file yields an empty
     * list.
     */
    private List<String> getSignatureFileList(Element signaturesEle,Map<String,byte[]> resourceBytesMap)throws Exception{

        // 签名相关文件的路径
        List<String> delFilePath = new ArrayList<>();
        if(null == signaturesEle)
            return delFilePath;
        byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
        // The Signatures location is used as a package-absolute path after stripping the leading
        // slash, not resolved against the document directory.
        String signaturesXmlPath = replaceSlash(signaturesEle.getText(),false);
        byte[] signaturesXmlBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, signaturesXmlPath);
        if(null != signaturesXmlBytes){
            String signaturesXmlPrefixDir = signaturesXmlPath.substring(0, signaturesXmlPath.lastIndexOf("/"));
            // Signatures.xml文件记录
            delFilePath.add(signaturesXmlPath);
            Document signaturesXmlDoc = DomUtil.parseText(new String(signaturesXmlBytes, encoding));
            List<Element> signatureEleList = signaturesXmlDoc.getRootElement().elements("Signature");
            if(null != signatureEleList){
                for(Element signatureEle:signatureEleList){
                    String signatureBaseLoc  = signatureEle.attributeValue("BaseLoc");
                    if(null != signatureBaseLoc){
                        if(!signatureBaseLoc.startsWith("/")){
                            signatureBaseLoc = signaturesXmlPrefixDir+"/"+signatureBaseLoc;
                        }
                        // 签名文件文件记录
                        delFilePath.add(replaceSlash(signatureBaseLoc,false));
                        byte[] signatureXmlBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(signatureBaseLoc,false));
                        if(null != signatureXmlBytes){
                            Document signatureXmlDoc = DomUtil.parseText(new String(signatureXmlBytes, encoding));
                            Element sealEle = signatureXmlDoc.getRootElement().element("SignedInfo").element("Seal");
                            if(null != sealEle){
                                String sealPath = sealEle.element("BaseLoc").getText();
                                if(null != sealPath){
                                    if(!sealPath.startsWith("/")){
                                        String sealPathPrefix = signatureBaseLoc.substring(0, signatureBaseLoc.lastIndexOf("/"));
                                        sealPath = sealPathPrefix+"/"+sealPath;
                                    }
                                    // 印章文件记录
                                    delFilePath.add(replaceSlash(sealPath,false));
                                }
                            }
                            Element signedValueEle = signatureXmlDoc.getRootElement().element("SignedValue");
                            if(null != signedValueEle){
                                String signedValuePath = signedValueEle.getText();
                                if(null != signedValuePath){
                                    if(!signedValuePath.startsWith("/")){
                                        String sealPathPrefix = signatureBaseLoc.substring(0, signatureBaseLoc.lastIndexOf("/"));
                                        signedValuePath = sealPathPrefix+"/"+signedValuePath;
                                    }
                                    // 签名信息文件记录
                                    delFilePath.add(replaceSlash(signedValuePath,false));
                                }
                            }
                        }
                    }
                }
            }
        }
        return delFilePath;
    }

    /**
     * Appends the children of one document-level element (Outlines, Actions or Bookmarks) into
     * firstDocumentDoc, creating the element there if absent. IDs and references inside are
     * rewritten through idsMap before cloning.
     */
    private void mergeElements(Element element,Document firstDocumentDoc,Map<String,String> idsMap,String elementName){
        if(null != element){
            Element firstDocumentDocEle = firstDocumentDoc.getRootElement().element(elementName);
            // 判断是否含有该标签，若没有，则添加
            if(null == firstDocumentDocEle){
                firstDocumentDocEle = DomUtil.createElement(elementName);
                firstDocumentDoc.getRootElement().add(firstDocumentDocEle);
            }
            replaceIDFromIdsMapAndRootElement(idsMap, element);
            for(Element ele:element.elements()){
                firstDocumentDocEle.add((Element)ele.clone());
            }
        }
    }

    /**
     * Walks all descendants of rootElement depth-first, but not the root's own attributes. Each
     * attribute named in ReplaceAttrArray is rewritten through idsMap. An unmapped "ID" takes the
     * next MaxUnitID and is recorded, so later references to it resolve. Example: with MaxUnitID
     * "200", an unmapped ID "7" becomes "200", MaxUnitID becomes "201" and 7→200 is stored.
     */
    private void replaceIDFromIdsMapAndRootElement(Map<String,String> idsMap,Element rootElement){
        List<Element> elements = rootElement.elements();
        for(Element element:elements){
            for(String attrName:DocConstants.ReplaceAttrArray){
                String attrValue = element.attributeValue(attrName);
                if(null != attrValue){
                    // 从idsMap中取替换后的id
                    String targetId = idsMap.get(attrValue);
                    if(null == targetId){
                        if(!attrName.equals("ID")){
                            // Any reference attribute other than ID must already be mapped. A
                            // reference to an ID defined later in the walk, or never defined,
                            // stops the merge with this exception.
                            throw new RuntimeException("id合并异常，元素["+rootElement.getName()+"]下的元素["+element.getName()+"]中包含["+attrName+"]属性，但是未从idsMap中获取到引用id，请检查！");
                        }
                        Integer maxUnitID = Integer.valueOf(idsMap.get(DocConstants.MaxUnitID));
                        targetId = String.valueOf(maxUnitID++);
                        // 更新maxUnitID，并记录新ID供引用它的属性替换
                        idsMap.put(DocConstants.MaxUnitID, String.valueOf(maxUnitID));
                        idsMap.put(attrValue, targetId);
                    }
                    element.addAttribute(attrName, targetId);
                }
            }
            if(null != element.elements()){
                replaceIDFromIdsMapAndRootElement(idsMap, element);
            }
        }
    }

    /**
     * Scans firstDocumentDoc for the highest page directory, template directory, PublicRes index
     * and DocumentRes index already used, and stores each under its "Max…" key. New names then
     * continue after them. Locations that do not match a prefix or hold non-numeric text are
     * ignored, so a document without any gives 0.
     */
    private void putMaxIndexToMap(Map<String,String> idsMap,Document firstDocumentDoc){
        List<Element> sourcePageEleList = firstDocumentDoc.getRootElement().element("Pages").elements("Page");
        Integer maxPageDirID = 0;
        for(Element sourcePageEle:sourcePageEleList){
            String pageFileLoc = sourcePageEle.attributeValue("BaseLoc");
            if(pageFileLoc.contains(DocConstants.PageDirPrefix)){
                // Takes the text up to the next "/" after the prefix, then the digits after the
                // prefix. A BaseLoc of PageDirPrefix + "12/Content.xml" yields 12.
                String tempPrefix = pageFileLoc.substring(0,pageFileLoc.indexOf("/", DocConstants.PageDirPrefix.length()-1));
                String pageIndex = tempPrefix.substring(DocConstants.PageDirPrefix.length());
                try{
                    int index = Integer.parseInt(pageIndex);
                    if(index > maxPageDirID){
                        maxPageDirID = index;
                    }
                }catch(Exception e){
                }
            }
        }
        idsMap.put("MaxPageDirID", String.valueOf(maxPageDirID));
        List<Element> sourceTemplateEleList = firstDocumentDoc.getRootElement().element("CommonData").elements("TemplatePage");
        Integer maxTempDirID = 0;
        if(null != sourceTemplateEleList){
            for(Element sourceTemplateEle:sourceTemplateEleList){
                String templateFileLoc = sourceTemplateEle.attributeValue("BaseLoc");
                if(templateFileLoc.contains(DocConstants.TemplateDirPrefix)){
                    String tempPrefix = templateFileLoc.substring(DocConstants.TemplateDirPrefix.length());
                    int endIndex = tempPrefix.indexOf("/");
                    if(endIndex != -1){
                        String tempIndex = tempPrefix.substring(0, endIndex);
                        try{
                            int index = Integer.parseInt(tempIndex);
                            if(index > maxTempDirID){
                                maxTempDirID = index;
                            }
                        }catch(Exception e){
                        }
                    }
                }
            }
        }
        idsMap.put(DocConstants.MaxTempDirID, String.valueOf(maxTempDirID));
        List<Element> sourcePublicResEleList = firstDocumentDoc.getRootElement().element("CommonData").elements("PublicRes");
        Integer maxPublicResIndex = 0;
        if(null != sourcePublicResEleList){
            for(Element sourcePublicResEle:sourcePublicResEleList){
                String publicResFileLoc = sourcePublicResEle.getText();
                if(publicResFileLoc.contains(DocConstants.PublicResPrefix)){
                    // The index is the text between the prefix and the first following ".".
                    // PublicResPrefix + "3.xml" yields 3.
                    String tempPrefix = publicResFileLoc.substring(publicResFileLoc.indexOf(DocConstants.PublicResPrefix));
                    int endIndex = tempPrefix.indexOf(".");
                    if(endIndex != -1){
                        String tempIndex = tempPrefix.substring(DocConstants.PublicResPrefix.length(),endIndex);
                        try{
                            int index = Integer.parseInt(tempIndex);
                            if(index > maxPublicResIndex){
                                maxPublicResIndex = index;
                            }
                        }catch(Exception e){
                        }
                    }
                }
            }
        }
        idsMap.put(DocConstants.MaxPublicResIndex, String.valueOf(maxPublicResIndex));
        List<Element> sourceDocumentResEleList = firstDocumentDoc.getRootElement().element("CommonData").elements("DocumentRes");
        Integer maxDocumentResIndex = 0;
        if(null != sourceDocumentResEleList){
            for(Element sourceDocumentResEle:sourceDocumentResEleList){
                String documentResFileLoc = sourceDocumentResEle.getText();
                if(documentResFileLoc.contains(DocConstants.DocumentResPrefix)){
                    String tempPrefix = documentResFileLoc.substring(documentResFileLoc.indexOf(DocConstants.DocumentResPrefix));
                    int endIndex = tempPrefix.indexOf(".");
                    if(endIndex != -1){
                        String tempIndex = tempPrefix.substring(DocConstants.DocumentResPrefix.length(),endIndex);
                        try{
                            int index = Integer.parseInt(tempIndex);
                            if(index > maxDocumentResIndex){
                                maxDocumentResIndex = index;
                            }
                        }catch(Exception e){
                        }
                    }
                }
            }
        }
        idsMap.put(DocConstants.MaxDocumentResIndex, String.valueOf(maxDocumentResIndex));
    }

    /**
     * Merges the appended document's CustomTag entries into the source's CustomTags file. Each
     * tag's data file gets a random name first so it cannot clash with existing source files. A
     * missing CustomTags element in the source gets one pointing at "Tags/CustomTags.xml", backed
     * by an empty file.
     */
    private void handleCustomTags(Map<String, byte[]> resourceBytesMap, String documentXmlPath,
                                  Element customTagsElement, Document firstDocumentDoc)throws Exception {

        if(null != customTagsElement){
            byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
            byte[] sourceFileByte = resourceBytesMap.get(DocConstants.SourceFileByte);
            String customTagsFileLoc = customTagsElement.getText();
            String absCustomTagsFileLoc = customTagsFileLoc;
            int endIndex = documentXmlPath.lastIndexOf("/");
            String documentPrefixPath = documentXmlPath.substring(0, endIndex);
            if(!customTagsFileLoc.startsWith("/")){
                absCustomTagsFileLoc = documentPrefixPath+"/"+customTagsFileLoc;
            }
            byte[] customTagsXMLBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(absCustomTagsFileLoc,false));
            if(null != customTagsXMLBytes){
                Document customTagsDoc = DomUtil.parseText(new String(customTagsXMLBytes, encoding));
                List<Element> customTagEleList = customTagsDoc.getRootElement().elements("CustomTag");
                if(null != customTagEleList){
                    // 重命名CustomTagXML中FileLoc细节
                    for(Element customTagEle:customTagEleList){
                        Element customTagFileEle = customTagEle.element("FileLoc");
                        if(null != customTagFileEle){
                            String customTagFileLoc = customTagFileEle.getText();
                            if(StringUtils.isNotBlank(customTagFileLoc)){
                                // 根据自定义标签所在路径重命名资源文件
                                String attachDir = absCustomTagsFileLoc.substring(0, absCustomTagsFileLoc.lastIndexOf("/"));
                                String newCustomTagFileLoc = resetFileName(resourceBytesMap, replaceSlash(attachDir,false), customTagFileLoc);
                                if(null != newCustomTagFileLoc){
                                    customTagFileEle.setText(newCustomTagFileLoc);
                                }
                            }

                        }
                    }
                    // 获取/OFD/Document/CustomTags标签
                    Element firstDocumentCustomTagsEle = firstDocumentDoc.getRootElement().element("CustomTags");
                    // 判断是否含有CustomTags标签，若没有，则添加
                    if(null == firstDocumentCustomTagsEle){
                        firstDocumentCustomTagsEle = DomUtil.createElement("CustomTags", "Tags/CustomTags.xml");
                        firstDocumentDoc.getRootElement().add(firstDocumentCustomTagsEle);
                        // 增加附加xml
                        Document firstDocumentCustomTagsXmlDoc = DomUtil.createDocument("CustomTags");
                        sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(documentPrefixPath+"/Tags/CustomTags.xml", false), firstDocumentCustomTagsXmlDoc.asXML());
                    }
                    String customTagsXmlPath = firstDocumentCustomTagsEle.getText();
                    String absCustomTagsPath = customTagsXmlPath;
                    if(!customTagsXmlPath.startsWith("/")){
                        absCustomTagsPath = documentPrefixPath+"/"+absCustomTagsPath;
                    }
                    byte[] customTagsXmlBytes = ZipUtil.getBytesByBytesAndFileName(sourceFileByte, replaceSlash(absCustomTagsPath,false));
                    if(null == customTagsXmlBytes){
                        Document firstDocumentCustomTagsXmlDoc = DomUtil.createDocument("CustomTags");
                        sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absCustomTagsPath,false), firstDocumentCustomTagsXmlDoc.asXML());
                        customTagsXmlBytes = firstDocumentCustomTagsXmlDoc.asXML().getBytes(encoding);
                    }
                    Document customTagXmlDoc = DomUtil.parseText(new String(customTagsXmlBytes, encoding));
                    // 添加每个CustomTag元素
                    for(Element ele:customTagEleList){
                        customTagXmlDoc.getRootElement().add((Element)ele.clone());
                    }
                    sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absCustomTagsPath,false),  customTagXmlDoc.asXML());
                }
            }
            // The updated source bytes are stored back only when a CustomTags element existed.
            // Otherwise the map is left as it was.
            resourceBytesMap.put(DocConstants.SourceFileByte, sourceFileByte);
        }
    }



    /**
     * Gives each Attachment of the appended document the next unit ID and records the mapping. The
     * attachment file is renamed randomly, and the entries are appended to the source's
     * Attachments file, which is created as "Attachments.xml" when absent. Returns the advanced
     * counter, also stored in idsMap.
     */
    private Integer handleAttachments(Map<String,String> idsMap,String documentXmlPath,Map<String,byte[]> resourceBytesMap,Element attachmentsEle,Document firstDocumentDoc)throws Exception{
        Integer maxUnitID = Integer.valueOf(idsMap.get(DocConstants.MaxUnitID));

        byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
        byte[] sourceFileByte = resourceBytesMap.get(DocConstants.SourceFileByte);


        if(null != attachmentsEle){
            int endIndex = documentXmlPath.lastIndexOf("/");
            String documentPrefixPath = documentXmlPath.substring(0, endIndex);
            String attachmentsFileLoc = attachmentsEle.getText();
            String absAttachmentFileLoc = attachmentsFileLoc;
            if(!attachmentsFileLoc.startsWith("/")){
                absAttachmentFileLoc = documentPrefixPath+"/"+attachmentsFileLoc;
            }
            byte[] attachmentsXMLBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(absAttachmentFileLoc,false));
            if(null != attachmentsXMLBytes){
                Document attachmentsDoc = DomUtil.parseText(new String(attachmentsXMLBytes, encoding));
                List<Element> attachmentEleList = attachmentsDoc.getRootElement().elements("Attachment");
                if(null != attachmentEleList){

                    // 给所有ID重新赋值ID
                    for(Element attachmentEle:attachmentEleList){
                        String sourceId = attachmentEle.attributeValue("ID");
                        String targetId = String.valueOf(maxUnitID++);
                        attachmentEle.addAttribute("ID", targetId);
                        idsMap.put(sourceId, targetId);
                        Element attachFileEle = attachmentEle.element("FileLoc");
                        if(null != attachFileEle){
                            String attachFileLoc = attachFileEle.getText();
                            if(StringUtils.isNotBlank(attachFileLoc)){
                                // 根据附件所在路径重命名资源文件
                                String attachDir = absAttachmentFileLoc.substring(0, absAttachmentFileLoc.lastIndexOf("/"));
                                String newAttachFileLoc = resetFileName(resourceBytesMap, attachDir, attachFileLoc);
                                if(null != newAttachFileLoc){
                                    attachFileEle.setText(newAttachFileLoc);
                                }
                            }
                        }
                    }
                    // 获取/OFD/Document/Attachments标签
                    Element firstDocumentAttachEle = firstDocumentDoc.getRootElement().element("Attachments");
                    // 判断是否含有Attachments标签，若没有，则添加
                    if(null == firstDocumentAttachEle){
                        firstDocumentAttachEle = DomUtil.createElement("Attachments", "Attachments.xml");
                        firstDocumentDoc.getRootElement().add(firstDocumentAttachEle);
                        // 增加附加xml
                        Document firstDocumentAttachXmlDoc = DomUtil.createDocument("Attachments");
                        sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(documentPrefixPath+"/Attachments.xml", false), firstDocumentAttachXmlDoc.asXML());
                    }
                    String attachXmlPath = firstDocumentAttachEle.getText();
                    String absAttachPath = attachXmlPath;
                    if(!attachXmlPath.startsWith("/")){
                        absAttachPath = documentPrefixPath+"/"+absAttachPath;
                    }
                    byte[] attachXmlBytes = ZipUtil.getBytesByBytesAndFileName(sourceFileByte, replaceSlash(absAttachPath,false));
                    if(null == attachXmlBytes){
                        Document firstDocumentAttachXmlDoc = DomUtil.createDocument("Attachments");
                        sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absAttachPath,false), firstDocumentAttachXmlDoc.asXML());
                        attachXmlBytes = firstDocumentAttachXmlDoc.asXML().getBytes(encoding);
                    }
                    Document attachXmlDoc = DomUtil.parseText(new String(attachXmlBytes, encoding));
                    // 添加每个Attachment元素
                    for(Element ele:attachmentEleList){
                        attachXmlDoc.getRootElement().add((Element)ele.clone());
                    }
                    sourceFileByte = ZipUtil.updateFileInfoFromInputStreamAndFileName(sourceFileByte, replaceSlash(absAttachPath,false),  attachXmlDoc.asXML());
                }
            }
        }
        // Written back even when there are no attachments, so callers can always re-read both
        // values from the maps.
        resourceBytesMap.put(DocConstants.SourceFileByte, sourceFileByte);
        idsMap.put(DocConstants.MaxUnitID, String.valueOf(maxUnitID));
        return maxUnitID;
    }

    /**
     * Renumbers the appended document's CommonData. Each PublicRes and DocumentRes file gets the
     * next index of its kind through handleRes. Each TemplatePage gets the next unit ID and a
     * directory under TemplateDirPrefix plus the next template counter, with its file moved there.
     * All four counters are stored back in idsMap.
     */
    private Integer handleCommonData(Map<String,String> idsMap,Map<String, byte[]> resourceBytesMap,String documentXmlPath,Element commonDataEle)throws Exception{
        int endIndex = documentXmlPath.lastIndexOf("/");
        String documentPrefixPath = documentXmlPath.substring(0, endIndex);
        Integer maxUnitID = Integer.valueOf(idsMap.get(DocConstants.MaxUnitID));
        Integer maxTempDirID = Integer.valueOf(idsMap.get(DocConstants.MaxTempDirID));
        Integer maxPublicResIndex = Integer.valueOf(idsMap.get(DocConstants.MaxPublicResIndex));
        Integer maxDocumentResIndex = Integer.valueOf(idsMap.get(DocConstants.MaxDocumentResIndex));
        // 1、处理commonData/PublicRes标签
        List<Element> publicResEleList = commonDataEle.elements("PublicRes");
        if(null != publicResEleList){

            for(Element publicResEle:publicResEleList){

                // The index is advanced before the call, so with MaxPublicResIndex 2 the first
                // appended PublicRes becomes index 3.
                maxPublicResIndex++;
                maxUnitID = handleRes(idsMap, resourceBytesMap, documentPrefixPath, maxUnitID, publicResEle,DocConstants.PublicResPrefix, maxPublicResIndex);
            }
        }
        List<Element> documentResEleList = commonDataEle.elements("DocumentRes");
        if(null != documentResEleList){

            for(Element documentResEle:documentResEleList){
                maxDocumentResIndex++;
                maxUnitID = handleRes(idsMap, resourceBytesMap, documentPrefixPath, maxUnitID, documentResEle, DocConstants.DocumentResPrefix, maxDocumentResIndex);
            }
        }
        List<Element> templatePageEleList = commonDataEle.elements("TemplatePage");
        if(null != templatePageEleList){
            byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
            // 待删除的模板文件
            List<String> delTempPathList = new ArrayList<>();
            // 待新增模板文件
            Map<String,byte[]> addTempPathAndContentMap = new HashMap<>();
            for(Element templatePageEle:templatePageEleList){
                maxTempDirID++;
                String sourceId = templatePageEle.attributeValue("ID");
                String targetId = String.valueOf(maxUnitID++);
                String tempFileLoc = templatePageEle.attributeValue("BaseLoc");
                // 重新赋值id
                idsMap.put(sourceId, targetId);
                templatePageEle.addAttribute("ID", targetId);
                // Like pages: with maxTempDirID 1 and BaseLoc "Tpls/Tpl_0/Content.xml", the new
                // BaseLoc is TemplateDirPrefix + "2/Content.xml".
                String newTempFileLoc = DocConstants.TemplateDirPrefix+maxTempDirID+ tempFileLoc.substring(tempFileLoc.lastIndexOf("/"));
                // 重新赋值baseLoc
                templatePageEle.addAttribute("BaseLoc", newTempFileLoc);
                String delTempPath = tempFileLoc;
                if(!tempFileLoc.startsWith("/")){
                    delTempPath = documentPrefixPath+"/"+tempFileLoc;
                }
                // 调整前模板文件路径
                delTempPathList.add(delTempPath);
                byte[] tempXmlBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, delTempPath);
                String absNewTempFileLoc = documentPrefixPath+"/"+newTempFileLoc;
                // 调整后模板文件路径
                addTempPathAndContentMap.put(absNewTempFileLoc, tempXmlBytes);
            }
            // Old template entries are deleted before the new ones are added, and the result
            // replaces the append package bytes in the map.
            appendOfdFileBytes = updateOFDBytes(delTempPathList, addTempPathAndContentMap, appendOfdFileBytes);
            resourceBytesMap.put(DocConstants.AppendOfdFileBytes, appendOfdFileBytes);
        }
        idsMap.put(DocConstants.MaxUnitID, String.valueOf(maxUnitID));
        idsMap.put(DocConstants.MaxTempDirID, String.valueOf(maxTempDirID));
        idsMap.put(DocConstants.MaxPublicResIndex, String.valueOf(maxPublicResIndex));
        idsMap.put(DocConstants.MaxDocumentResIndex, String.valueOf(maxDocumentResIndex));
        return maxUnitID;
    }

    /**
     * Applies a batch of moves to a package: first every listed entry is deleted, then every new
     * entry is written. Each new content is decoded with encoding and passed as text. Returns the
     * rebuilt package bytes.
     */
    private byte[] updateOFDBytes(List<String> delPathList,Map<String,byte[]> updateBytesMap,byte[] updateBytes)throws Exception {
        for(String delTempPath : delPathList){
            updateBytes = ZipUtil.deleteFileInfoFromInputStreamAndFileName(updateBytes, delTempPath);
        }
        for(Map.Entry<String,byte[]> entry : updateBytesMap.entrySet()){
            updateBytes = ZipUtil.updateFileInfoFromInputStreamAndFileName(updateBytes, entry.getKey(),  new String(entry.getValue(), encoding));
        }
        return updateBytes;
    }

    /**
     * Processes one resource file of the appended document. ColorSpace, Font, MultiMedia and
     * DrawParam get new unit IDs recorded in idsMap, and their referenced files are renamed
     * randomly. CompositeGraphicUnit Thumbnail and Substitution references are remapped when
     * known. The resource XML then moves to resPrefix + maxResIndex + ".xml". A missing resource
     * file returns the counter unchanged and keeps the element text.
     */
    private Integer handleRes(Map<String, String> idsMap, Map<String, byte[]> resourceBytesMap, String documentPrefixPath,
                              Integer maxUnitID, Element publicResEle, String resPrefix, Integer maxResIndex)
            throws IOException, DocumentException, UnsupportedEncodingException, Exception {
        byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
        String publicResPath = publicResEle.getText();
        if(!publicResPath.startsWith("/")){
            publicResPath = documentPrefixPath+"/"+publicResPath;
        }
        byte[] publicResBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(publicResPath,false));
        if(null == publicResBytes){
            return maxUnitID;
        }
        Document publicResDoc = DomUtil.parseText(new String(publicResBytes, encoding));
        String publicResBaseLoc = publicResDoc.getRootElement().attributeValue("BaseLoc");
        // Files referenced inside the resource are relative to its BaseLoc, itself resolved
        // against the document directory when relative.
        if(!publicResBaseLoc.startsWith("/")){
            publicResBaseLoc = documentPrefixPath+"/"+publicResBaseLoc;
        }
        // ColorSpaces标签，profile和id赋值
        Element colorSpacesEle = publicResDoc.getRootElement().element("ColorSpaces");
        if(null != colorSpacesEle){
            List<Element> colorSpaceList = colorSpacesEle.elements("ColorSpace");
            for(Element colorSpaceEle:colorSpaceList){
                String sourceId = colorSpaceEle.attributeValue("ID");
                String targetId = String.valueOf(maxUnitID++);
                idsMap.put(sourceId, targetId);
                String profileLoc = colorSpaceEle.attributeValue("Profile");
                if(StringUtils.isNotBlank(profileLoc)){
                    String newProfileLoc = resetFileName(resourceBytesMap, publicResBaseLoc, profileLoc);
                    if(null != newProfileLoc){
                        colorSpaceEle.addAttribute("Profile", newProfileLoc);
                    }
                }
            }
        }
        // Fonts标签，id和FontFile
        Element fontsEle = publicResDoc.getRootElement().element("Fonts");
        if(null != fontsEle){
            List<Element> fontEleList = fontsEle.elements("Font");
            for(Element fontEle:fontEleList){
                String sourceId = fontEle.attributeValue("ID");
                String targetId = String.valueOf(maxUnitID++);
                idsMap.put(sourceId, targetId);
                Element fontFileEle = fontEle.element("FontFile");
                if(null != fontFileEle){
                    String fontFileLoc = fontFileEle.getText();
                    if(StringUtils.isNotBlank(fontFileLoc)){
                        String newFontFileLoc = resetFileName(resourceBytesMap, publicResBaseLoc, fontFileLoc);
                        if(null != newFontFileLoc){
                            fontFileEle.setText(newFontFileLoc);
                        }
                    }

                }
            }
        }
        // MultiMedias标签，id和MediaFile
        Element multiMediasEle = publicResDoc.getRootElement().element("MultiMedias");
        if(null != multiMediasEle){
            List<Element> multiMediaEleList = multiMediasEle.elements("MultiMedia");
            for(Element multiMediaEle:multiMediaEleList){
                String sourceId = multiMediaEle.attributeValue("ID");
                String targetId = String.valueOf(maxUnitID++);
                idsMap.put(sourceId, targetId);
                Element mediaFileEle = multiMediaEle.element("MediaFile");
                if(null != mediaFileEle){
                    String mediaFileLoc = mediaFileEle.getText();
                    if(StringUtils.isNotBlank(mediaFileLoc)){
                        String newMediaFileLoc = resetFileName(resourceBytesMap, publicResBaseLoc, mediaFileLoc);
                        if(null != newMediaFileLoc){
                            mediaFileEle.setText(newMediaFileLoc);
                        }
                    }

                }
            }
        }
        // DrawParams标签，id
        Element drawParamsEle = publicResDoc.getRootElement().element("DrawParams");
        if(null != drawParamsEle){
            List<Element> drawParamEleList = drawParamsEle.elements("DrawParam");
            for(Element drawParamEle:drawParamEleList){
                String sourceId = drawParamEle.attributeValue("ID");
                String targetId = String.valueOf(maxUnitID++);
                idsMap.put(sourceId, targetId);
            }
        }
        // CompositeGraphicUnits标签，Thumbnail和Substitution引用
        Element compositeGraphicUnitsEle = publicResDoc.getRootElement().element("CompositeGraphicUnits");
        if(null != compositeGraphicUnitsEle){
            List<Element> compositeGraphicUnitEleList = compositeGraphicUnitsEle.elements("CompositeGraphicUnit");
            for(Element compositeGraphicUnitEle:compositeGraphicUnitEleList){
                Element thumbnailEle = compositeGraphicUnitEle.element("Thumbnail");
                if(null != thumbnailEle){
                    String sourceId = thumbnailEle.getText();
                    String targetId = idsMap.get(sourceId);
                    // Only IDs already mapped are replaced. A reference with no mapping keeps its
                    // original text.
                    if(StringUtils.isNotBlank(targetId)){
                        thumbnailEle.setText(targetId);
                    }
                }
                Element substitutionEle = compositeGraphicUnitEle.element("Substitution");
                if(null != substitutionEle){
                    String sourceId = substitutionEle.getText();
                    String targetId = idsMap.get(sourceId);

                    if(StringUtils.isNotBlank(targetId)){
                        substitutionEle.setText(targetId);
                    }
                }
            }
        }

        // Re-read because resetFileName calls above replaced the append package bytes in the map.
        appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
        // 删除老的xml文件
        appendOfdFileBytes = ZipUtil.deleteFileInfoFromInputStreamAndFileName(appendOfdFileBytes, replaceSlash(publicResPath,false));
        // 更新资源xml文件名
        String newAbsResPath = documentPrefixPath+"/"+resPrefix+(maxResIndex)+".xml";
        appendOfdFileBytes = ZipUtil.updateFileInfoFromInputStreamAndFileName(appendOfdFileBytes, replaceSlash(newAbsResPath,false), publicResDoc.asXML());
        // The element keeps a path relative to the document directory, matching the new entry
        // written just above.
        publicResEle.setText(resPrefix+(maxResIndex)+".xml");
        resourceBytesMap.put(DocConstants.AppendOfdFileBytes,appendOfdFileBytes);
        return maxUnitID;
    }

    /**
     * Moves a resource file to a random name with the same extension and returns the new location
     * in fileLoc's own relative form. Example: resDir "Doc_0/Res" and fileLoc "Font/f1.ttf" create
     * the entry "Doc_0/Res/Font/<uuid>.ttf" and return "Font/<uuid>.ttf". Returns null when the
     * file is absent, and callers then keep the old text.
     */
    private String resetFileName(Map<String,byte[]> resourceBytesMap,String resDir,String fileLoc)throws Exception{
        String absFileLoc = fileLoc;
        if(!fileLoc.startsWith("/")){
            absFileLoc = resDir+"/"+absFileLoc;
        }
        byte[] appendOfdFileBytes = resourceBytesMap.get(DocConstants.AppendOfdFileBytes);
        byte[] fileBytes = ZipUtil.getBytesByBytesAndFileName(appendOfdFileBytes, replaceSlash(absFileLoc,false));
        if(null != fileBytes){
            // 以随机文件名替换资源文件，保留后缀
            String fileSuffix = "";
            String newFileName = UUID.randomUUID().toString().replace("-", "");
            //判断是否有后缀
            if(absFileLoc.lastIndexOf(".") !=-1){
                fileSuffix = absFileLoc.substring(absFileLoc.lastIndexOf("."),absFileLoc.length());
            }
            String finalFilePath = absFileLoc.substring(0,absFileLoc.lastIndexOf("/")+1)+newFileName+fileSuffix;
            appendOfdFileBytes = ZipUtil.deleteFileInfoFromInputStreamAndFileName(appendOfdFileBytes, replaceSlash(absFileLoc,false));
            appendOfdFileBytes = ZipUtil.updateFileInfoFromInputStreamAndFileName(appendOfdFileBytes, replaceSlash(finalFilePath,false), fileBytes, false);
            resourceBytesMap.put(DocConstants.AppendOfdFileBytes, appendOfdFileBytes);
            // The extension is taken from the last dot of the full path and appended to the new
            // name.
            return fileLoc.substring(0,fileLoc.lastIndexOf("/")+1)+newFileName+fileSuffix;
        }
        return null;
    }

    // zip压缩包的文件路径和OFD/Document子路径/不同，通过以下方法可路径替换
    private String replaceSlash(String value,boolean isAdd) {
        // 添加斜杠
        if(isAdd && !value.startsWith("/")){
            // Adds one leading slash, "a/b" → "/a/b". Removal below strips only one, so "//a"
            // becomes "/a".
            value = "/"+value;
        }
        // 移除斜杠
        else if(!isAdd&&value.startsWith("/")){
            value = value.substring(1);
        }
        return value;
    }

    /**
     * Prints the entry names of a zip package given as bytes, one per line.
     */
    private void outPrint(byte[] byte1)throws Exception{
        Map<String,byte[]> map = ZipUtil.getZipFileMap(byte1);
        for(Map.Entry<String, byte[]>  entry:map.entrySet()){
            System.out.println(entry.getKey());
        }
    }
}
