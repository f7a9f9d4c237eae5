package com.lanlazo.scofd.model.annot;

import java.util.List;

import lombok.Data;

/**
 * <p>
 * Description: 图形单元
 */
@Data
public class GraphicUnit {
    /**注释边界，一个描述界点坐标列表*/
    private String Boundary;
    /**注释名字*/
    private String Name;
    /**图形单元是否可见*/
    private Boolean Visible;
    /**图形单元的CTM，图形单元形变*/
    private String CTM;

    /**图形单元成像模型*/
    private Long DrawParam;

    /**线宽*/
    private Double LineWidth;
    /**线端*/
    private String Cap;
    /**线接*/
    private String Join;
    /**尖角限制值*/
    private Double MiterLimit;
    /**虚线模式中的相位，默认0*/
    private Double DashOffset = 0D;
    /**虚线模式，空格 <SPACE> 分隔的一系列实数表示一个虚线模式，每个实数大于0；
     * 值表示断开和空格的长度，如 1 2 3 5*/
    private String DashPattern;

    /**Alpha值，组件透明通道0-255*/
    private Integer Alpha;

    /**触发器动作，包括鼠标进入、离开动作*/
    private List<Action> Actions;

    /**裁剪区域*/
    private List<Clip> Clips;
}
