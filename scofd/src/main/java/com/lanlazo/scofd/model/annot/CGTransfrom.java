package com.lanlazo.scofd.model.annot;

import lombok.Data;

/**
 * <p>
 * CG 变化
 */
@Data
public class CGTransfrom {
    /**Unicode 字符的位置码*/
    private Integer CodePosition;

    /**Unicode 字符索引数量*/
    private Integer CodeCount;

    /**对应的 Glyph 数量*/
    private Integer GlyphCount;

    /**CGID 编号，多个之间用空格分隔*/
    private String Glyphs;

}
