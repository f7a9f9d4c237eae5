/*
 * Describes a text unit: font, size, drawing style and colours, plus glyph transforms and
 * positioned text runs.
 */
package com.lanlazo.scofd.model.annot;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class TextObject extends GraphicUnit {
    //字体名
    private String FontName;
    //字号
    private Double Size;
    //描边该通路,默认false
    private Boolean Stroke = false;
    //填充该路径,默认true
    private Boolean Fill = true;
    //水平缩放系数,默认1.0
    private Double HScale = 1.0;
    //阅读方向,默认0
    private String ReadDirection = "0";
    //字符排列方向,默认0
    private String CharDirection = "0";
    //字体字形，默认值为400
    private String Weight = "400";
    //是否斜体，默认不是
    private Boolean Italic = false;
    //填充色
    private Color FillColor;
    //描边色
    private Color StrokeColor;
    //字形变换信息
    private List<CGTransfrom> CGTransfrom;
    //文本具体信息
    private List<TextCode> TextCode;
}
