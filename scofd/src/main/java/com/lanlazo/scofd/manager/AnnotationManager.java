/*
 * Turns a parsed Annot model into a layout Annotation. It first checks that the Appearance exists
 * and that its Boundary holds four space-separated numbers. It then builds the Annotation with a
 * drawing callback that serialises the Appearance to JSON with Gson and passes it to
 * ctx.drawAnnot. Optional metadata is copied last. A drawing error inside the callback clears
 * ofdDoc.update and is logged rather than thrown.
 */
package com.lanlazo.scofd.manager;

import com.google.gson.Gson;
import org.ofdrw.core.annotation.pageannot.AnnotType;
import com.lanlazo.scofd.layout.OFDDoc;
import com.lanlazo.scofd.layout.edit.Annotation;
import com.lanlazo.scofd.model.annot.Annot;
import com.lanlazo.scofd.model.annot.Appearance;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构建注释对象
 */
public class AnnotationManager {

    private static Logger logger = LoggerFactory.getLogger(AnnotationManager.class);

    /**
     * 解析构建注释对象
     */
    public static Annotation buildAnnotationInfo(Annot annot,OFDDoc ofdDoc) throws Exception {
        Appearance appearance = annot.getAppearance();//注释的图形描述
        // A missing Appearance fails the whole build, since the boundary and the drawing both
        // depend on it.
        if (null == appearance) {
            throw new RuntimeException("注释页描述信息对象[Appearance]为空！");
        }
        String boundary = appearance.getBoundary();
        // "10 20 100 50" passes with four tokens; "10 20 100" or a blank string throws before any
        // parsing happens.
        if (StringUtils.isBlank(boundary) || boundary.split(" ").length != 4) {
            throw new RuntimeException("注释边界描述信息[Boundary]格式错误，应当为4段double描述，依次为x、y、width、height！");
        }

        String[] boundaryArr = boundary.split(" ");
        // Each token goes through Double.valueOf, so a non-numeric token such as "a" throws
        // NumberFormatException out of this method.
        Double x = Double.valueOf(boundaryArr[0]);
        Double y = Double.valueOf(boundaryArr[1]);
        Double width = Double.valueOf(boundaryArr[2]);
        Double height = Double.valueOf(boundaryArr[3]);

        //构建文档注释信息
        AnnotType type = AnnotType.getInstance(annot.getType());
        // The lambda captures appearance and ofdDoc, so the JSON is built from the Appearance as
        // it is when the callback runs.
        Annotation annotation = new Annotation(x, y, width, height, type, ctx -> {
            try {
                ctx.drawAnnot(new Gson().toJson(appearance));
            } catch (Exception e) {
                // Marks the document as not updated so the failure is visible to whoever reads
                // ofdDoc.update after drawing.
                ofdDoc.update = false;
                logger.error("注释信息解析异常：" + e.getMessage());
                e.printStackTrace();
            }
        });

        //设置注释对象其他信息
        setAnnotationAttr(annotation,annot);
        return annotation;
    }

    /**
     * Blank strings and a null date are skipped so the Annotation keeps its own values for them,
     * while the five flags are always copied whatever they hold.
     */
    private static void setAnnotationAttr(Annotation annotation, Annot annot) {
        if (StringUtils.isNotBlank(annot.getCreator())) {
            annotation.setCreator(annot.getCreator());
        }
        if (null != annot.getLastModDate()) {
            annotation.setLastModDate(annot.getLastModDate());
        }
        if (StringUtils.isNotBlank(annot.getSubtype())) {
            annotation.setSubtype(annot.getSubtype());
        }
        annotation.setVisible(annot.getVisible());
        annotation.setPrint(annot.getPrint());
        annotation.setNoZoom(annot.getNoZoom());
        annotation.setNoRotate(annot.getNoRotate());
        annotation.setReadOnly(annot.getReadOnly());

        if (StringUtils.isNotBlank(annot.getRemark())) {
            annotation.setRemark(annot.getRemark());
        }

        // Each map entry becomes one addParameter call, in the map's iteration order; a null or
        // empty map adds nothing.
        if (null != annot.getParameters() && !annot.getParameters().isEmpty()) {
            Map<String,String> params = annot.getParameters();
            params.forEach(annotation::addParameter);
        }
    }

}
