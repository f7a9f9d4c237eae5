/*
 * Describes where and how to draw an annotation image. pageList is a TreeSet, so page numbers are
 * unique and iterate in ascending order.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;

import java.util.TreeSet;

@Data
public class AnnotationInfo {
    /**
     * 目前为Stamp
     */
    private String annotType;

    /**
     * 绘制区域
     */
    private Double[] annoPosition;

    /**
     * 绘制范围(批注框)
     */
    private Double[] drawPosition;

    /**
     * 不透明度(默认透明度)
     */
    private Double alpha = 0.5;

    /**
     * 添加批注的页码(必填)
     */
    private TreeSet<Integer> pageList;

    /**
     * 图片资源路径
     */
    private String imagePath;
}
