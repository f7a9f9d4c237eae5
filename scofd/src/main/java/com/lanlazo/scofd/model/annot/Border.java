package com.lanlazo.scofd.model.annot;

import lombok.Data;

/**
 * <p>
 * Description: 边框和背景
 */
@Data
public class Border {
    /**线宽*/
    private Double LineWidth;
    /**边框的水平转角半径*/
    private Double HorizonalCornerRadius;
    /**边框的垂直转角半径*/
    private Double VerticalCornerRadius;
    /**虚线模式中的相位，默认0*/
    private Double DashOffset = 0D;
    /**虚线模式，空格 <SPACE> 分隔的一系列实数表示一个虚线模式，每个实数大于0f；
     * 值表示断开和空格的长度，如1 2 3 5*/
    private String DashPattern;
    /**边框颜色*/
    private Color BorderColor;
}
