package com.lanlazo.scofd.layout.element.canvas;

import java.io.IOException;

/**
 * 注释内容绘制器
 */
@FunctionalInterface
public interface Drawer {

    /**
     * 绘制
     *
     * @param ctx 绘制上下文
     * @throws IOException 图片、字体读取异常
     */
    void draw(DrawContext ctx) throws IOException;
}
