/*
 * Groups at most one text, path, image and composite object, plus a nested PageBlock, so blocks
 * can nest recursively.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;

@Data
public class PageBlock {
    /**
     * 文本对象
     */
    private TextObject TextObject;

    /**
     * 图形对象
     */
    private PathObject PathObject;

    /**
     * 图像对象
     */
    private ImageObject ImageObject;

    /**
     * 复合对象
     */
    private CompositeObject CompositeObject;

    /**
     * 版式块对象
     */
    private PageBlock PageBlock;
}
