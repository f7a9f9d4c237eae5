/*
 * Describes a path unit: whether it is stroked and filled, in which colours, and by which rule.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class PathObject extends GraphicUnit {
    /**
     * No defaults here, so unset flags stay null.
     */
    private Boolean Stroke;     //描边该通路
    private Boolean Fill;       //填充该路径
    private String Rule;      //填充规则

    private Color StrokeColor;      //描边色
    private Color FillColor;        //填充色

    /**
     * 缩略路径数据
     */
    private String AbbreviatedData;
}
