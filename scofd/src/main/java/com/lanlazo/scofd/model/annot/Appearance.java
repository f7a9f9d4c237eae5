package com.lanlazo.scofd.model.annot;

import lombok.Data;

/**
 * <p>
 * Description: 注释外观
 */
@Data
public class Appearance {
    /**注释边界*/
    private String Boundary;
    /**文字对象*/
    private TextObject TextObject;
    /**图形对象*/
    private PathObject PathObject;
    /**图像对象*/
    private ImageObject ImageObject;
    /**复合对象*/
    private CompositeObject CompositeObject;
    /**页面图元*/
    private PageBlock PageBlock;
}
