/*
 * Holds a watermark request, where type picks text or image and text or path supplies the content;
 * Lombok @Data generates its accessors.
 */
package com.lanlazo.scofd.model;

import lombok.Data;

@Data
public class WaterMarkInfo {

    /**
     * 水印类型,0文字水印,1图片水印
     */
    private Integer type;

    /**
     * 水印文字
     */
    private String text;

    /**
     * 水印图片路径
     */
    private String path;
}
