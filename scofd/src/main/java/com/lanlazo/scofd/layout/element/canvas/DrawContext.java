/*
 * Renders an annotation appearance, given as JSON, onto ofdrw's canvas. drawAnnot parses an
 * Appearance with Gson, and draw paints its image, then path, then text, and recurses into a
 * nested page block. Each graphic unit is framed by begin, which saves state and moves the origin
 * to the unit's boundary, and by a matching restore, so one unit's alpha, line width, colours or
 * font never carry into the next. Path data, boundaries and colours are space-separated number
 * strings parsed here.
 */
package com.lanlazo.scofd.layout.element.canvas;

import com.google.gson.Gson;
import com.lanlazo.scofd.model.annot.Appearance;
import com.lanlazo.scofd.model.annot.Color;
import com.lanlazo.scofd.model.annot.GraphicUnit;
import com.lanlazo.scofd.model.annot.ImageObject;
import com.lanlazo.scofd.model.annot.PageBlock;
import com.lanlazo.scofd.model.annot.PathObject;
import com.lanlazo.scofd.model.annot.TextCode;
import com.lanlazo.scofd.model.annot.TextObject;
import org.ofdrw.font.EnvFont;
import org.ofdrw.font.Font;
import org.ofdrw.layout.element.canvas.FontSetting;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * 注释绘制上下文，包装ofdrw的绘制上下文
 * <p>
 * 坐标单位为毫米，相对于注释的外观区域
 */
public class DrawContext {

    /**
     * 路径命令，与 {@link #ARGS} 一一对应
     */
    private static final String OPS = "MLQBAC";

    /**
     * 各路径命令的参数个数
     */
    private static final int[] ARGS = {2, 2, 4, 6, 7, 0};

    /**
     * The ofdrw context that receives every drawing call.
     */
    private final org.ofdrw.layout.element.canvas.DrawContext ctx;

    public DrawContext(org.ofdrw.layout.element.canvas.DrawContext ctx) {
        this.ctx = ctx;
    }

    /**
     * 按注释外观描述绘制注释内容
     *
     * @param json 注释外观对象 {@link Appearance} 的JSON
     * @throws IOException 图片、字体读取异常
     */
    public void drawAnnot(String json) throws IOException {
        // Fields absent from the JSON stay null, and draw skips any null unit.
        Appearance appearance = new Gson().fromJson(json, Appearance.class);
        draw(appearance.getImageObject(), appearance.getPathObject(), appearance.getTextObject(), appearance.getPageBlock());
    }

    /**
     * 依次绘制图像、图形、文字（文字在最上层），再绘制嵌套的页面块
     */
    private void draw(ImageObject image, PathObject path, TextObject text, PageBlock block) throws IOException {
        if (image != null) {
            double[] box = begin(image);
            // After begin, the origin sits at the boundary corner, so the image fills the box from
            // 0,0 using the boundary's width and height.
            ctx.drawImage(Paths.get(image.getResourceImagePath()), 0, 0, box[2], box[3]);
            ctx.restore();
        }
        if (path != null) {
            // Only the translation and settings are needed here; the returned box is not used for
            // paths.
            begin(path);
            drawPath(path.getAbbreviatedData());
            // Fill and stroke apply only when the flag is exactly TRUE, so null counts as off.
            // Fill runs before stroke, which keeps the outline on top.
            if (Boolean.TRUE.equals(path.getFill())) {
                if (path.getFillColor() != null) {
                    ctx.setFillColor(rgb(path.getFillColor()));
                }
                ctx.fill();
            }
            if (Boolean.TRUE.equals(path.getStroke())) {
                if (path.getStrokeColor() != null) {
                    ctx.setStrokeColor(rgb(path.getStrokeColor()));
                }
                ctx.stroke();
            }
            ctx.restore();
        }
        if (text != null) {
            begin(text);
            double size = text.getSize();
            String fontName = text.getFontName();
            // 本机存在该字体时使用，否则使用默认字体
            ctx.setFont(EnvFont.getFont(fontName) != null
                    ? new FontSetting(size, new Font(fontName, fontName))
                    : FontSetting.getInstance(size));
            if (text.getFillColor() != null) {
                ctx.setFillColor(rgb(text.getFillColor()));
            }
            if (text.getTextCode() != null) {
                // TextCode X and Y are relative to the TextObject boundary, because begin has
                // already translated the origin.
                for (TextCode code : text.getTextCode()) {
                    ctx.fillText(code.getContent(), code.getX(), code.getY());
                }
            }
            ctx.restore();
        }
        if (block != null) {
            // The nested block is drawn in the current coordinate system, with no offset of its
            // own, and may itself nest further.
            draw(block.getImageObject(), block.getPathObject(), block.getTextObject(), block.getPageBlock());
        }
    }

    /**
     * 保存绘制状态，移动原点到图元边界左上角，并应用透明度和线宽
     *
     * @return 图元边界 x y width height
     */
    private double[] begin(GraphicUnit unit) {
        // The boundary is parsed before save, so a bad boundary throws without leaving an
        // unmatched save.
        double[] box = numbers(unit.getBoundary(), 4);
        ctx.save();
        ctx.translate(box[0], box[1]);
        if (unit.getAlpha() != null) {
            // Alpha runs from 0 to 255; for example, 128 gives 128/255 ≈ 0.502.
            ctx.setGlobalAlpha(unit.getAlpha() / 255d);
        }
        if (unit.getLineWidth() != null) {
            ctx.setLineWidth(unit.getLineWidth());
        }
        return box;
    }

    /**
     * 按OFD缩略路径数据创建路径
     */
    private void drawPath(String data) {
        // Tokens are split on whitespace; empty data yields one empty token, which then fails the
        // operator check.
        String[] tokens = data.trim().split("\\s+");
        ctx.beginPath();
        for (int i = 0; i < tokens.length; ) {
            String op = tokens[i++];
            // Only single-letter operators found in OPS count, and k also indexes ARGS.
            int k = op.length() == 1 ? OPS.indexOf(op) : -1;
            // The argument count is checked before parsing, so a truncated command such as "L 5"
            // throws the format error rather than an index error.
            if (k < 0 || i + ARGS[k] > tokens.length) {
                throw new IllegalArgumentException("缩略路径数据[AbbreviatedData]格式错误：" + data);
            }
            double[] v = new double[ARGS[k]];
            for (int j = 0; j < v.length; j++) {
                v[j] = Double.parseDouble(tokens[i++]);
            }
            switch (op) {
                case "M":
                    ctx.moveTo(v[0], v[1]);
                    break;
                case "L":
                    ctx.lineTo(v[0], v[1]);
                    break;
                case "Q":
                    ctx.quadraticCurveTo(v[0], v[1], v[2], v[3]);
                    break;
                case "B":
                    ctx.bezierCurveTo(v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                case "A":
                    // The fourth and fifth arc numbers are flags: any nonzero value means true.
                    ctx.arc(v[0], v[1], v[2], v[3] != 0, v[4] != 0, v[5], v[6]);
                    break;
                // Reached only for C, since k < 0 was already rejected; C closes the current
                // subpath.
                default:
                    ctx.closePath();
            }
        }
    }

    /**
     * 颜色值 "r g b"（0-255）
     */
    private static int[] rgb(Color color) {
        double[] v = numbers(color.getValue(), 3);
        // The cast truncates, so 200.9 becomes 200.
        return new int[]{(int) v[0], (int) v[1], (int) v[2]};
    }

    /**
     * 解析空格分隔的n个数值，如边界 "x y width height"
     */
    private static double[] numbers(String text, int n) {
        // Null counts as no values and fails the count check like any wrong count. Extra spaces
        // are ignored, so " 20  30 60 30 " gives four values.
        String[] parts = text == null ? new String[0] : text.trim().split("\\s+");
        if (parts.length != n) {
            throw new IllegalArgumentException("应为" + n + "个以空格分隔的数值：" + text);
        }
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
            v[i] = Double.parseDouble(parts[i]);
        }
        return v;
    }
}
