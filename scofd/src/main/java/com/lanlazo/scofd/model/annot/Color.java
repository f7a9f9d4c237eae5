package com.lanlazo.scofd.model.annot;

import lombok.Data;

/**
 * <p>
 * Description: 颜色
 */
@Data
public class Color {
    /**以空格分隔的一位或一位以上的颜色分量的值*/
    private String Value;
    /**颜色空间的索引*/
    private Integer Index;
    /**颜色的透明分量*/
    private Integer Alpha;

    /**颜色空间的引用*/
    private Long ColorSpace;
}
