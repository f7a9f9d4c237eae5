/*
 * Adapts ofdrw's annotation to take this package's Drawer: the constructor gives ofdrw a callback
 * that wraps each ofdrw DrawContext in the local DrawContext before calling the drawer.
 */
package com.lanlazo.scofd.layout.edit;

import com.lanlazo.scofd.layout.element.canvas.DrawContext;
import com.lanlazo.scofd.layout.element.canvas.Drawer;
import org.ofdrw.core.annotation.pageannot.AnnotType;

/**
 * 注释对象，绘制时将ofdrw的绘制上下文包装后交给绘制器
 */
public class Annotation extends org.ofdrw.layout.edit.Annotation {

    /**
     * @param x      注释在页面上的x坐标
     * @param y      注释在页面上的y坐标
     * @param width  注释宽度
     * @param height 注释高度
     * @param type   注释类型
     * @param drawer 注释绘制器
     */
    public Annotation(double x, double y, double width, double height, AnnotType type, Drawer drawer) {
        // The drawer runs when ofdrw invokes this callback, not at construction, so drawing errors
        // appear then.
        super(x, y, width, height, type, ctx -> drawer.draw(new DrawContext(ctx)));
    }
}
