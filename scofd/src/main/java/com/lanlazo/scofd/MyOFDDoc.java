/*
 * Fills placeholders in an OFD template. templateFill walks every page the reader returns. The
 * recursive fill finds each TextCode element, replaces each ${key} run whose key is in the map,
 * and rebuilds that element's DeltaX so glyph spacing follows the new text. Widths for inserted
 * characters come from width, which reads the parent TextObject's Font and Size. All edits go to
 * the reader's page elements, so they reach the output only when the inherited close writes the
 * document.
 */
package com.lanlazo.scofd;

import java.io.Serializable;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.ofdrw.core.basicType.ST_Array;
import org.ofdrw.core.text.TextCode;
import org.ofdrw.core.text.font.CT_Font;
import org.ofdrw.font.EnvFont;
import org.ofdrw.layout.exception.DocReadException;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.reader.ResourceManage;

import com.lanlazo.scofd.layout.OFDDoc;

/**
 * 模板文档填充
 * <p>
 * 读取模板文档，填充后的文档写到目标位置，模板文件不变
 */
public class MyOFDDoc extends OFDDoc {

    public MyOFDDoc(OFDReader reader, Path target) throws DocReadException {
        super(reader, target);
    }

    /**
     * 填充模板：所有页面内容中 TextCode 文字里的 ${key} 替换为参数值
     * <p>
     * 替换后字数变化，重新生成该 TextCode 的 DeltaX：原有文字沿用模板的字间距，填入的文字按所在 TextObject 的字体和字号计算字宽
     *
     * @param params 参数名与值
     */
    public void templateFill(Map<String, Object> params) {
        OFDReader reader = getReader();
        int size = reader.getNumberOfPages();
        // Pages are numbered from 1, so the loop runs from 1 to size inclusive.
        for (int i = 1; i <= size; i++) {
            // 页面对象缓存在容器中，关闭文档时写出
            fill(reader.getPage(i), params, reader.getResMgt());
        }
    }

    private static void fill(Element element, Map<String, Object> params, ResourceManage resMgt) {
        // Only TextCode elements are rewritten; any other element is searched recursively, so
        // TextCodes nested at any depth under a page are reached.
        for (Element child : element.elements()) {
            if (!"TextCode".equals(child.getName())) {
                fill(child, params, resMgt);
                continue;
            }
            TextCode code = new TextCode(child);
            String text = code.getContent();
            ST_Array oldDeltaX = code.getDeltaX();
            // A missing DeltaX counts as empty, so every kept character then gets a computed
            // width.
            List<String> deltaX = oldDeltaX == null ? Collections.<String>emptyList() : oldDeltaX.getArray();
            StringBuilder filled = new StringBuilder();
            List<Serializable> newDeltaX = new ArrayList<>();
            // i indexes the original text, and a kept character reuses deltaX.get(i), the
            // template's offset from character i to the next. Example: "No.${id}" with id=12 keeps
            // the offsets for N, o and ., then computes widths for 1 and 2, giving five entries
            // before the last one is dropped.
            for (int i = 0; i < text.length(); ) {
                // A "${" with no later "}" gives end -1 and a null key, so it is copied literally
                // character by character; an unknown key likewise keeps its text and original
                // spacing.
                int end = text.startsWith("${", i) ? text.indexOf('}', i) : -1;
                String key = end < 0 ? null : text.substring(i + 2, end);
                if (key != null && params.containsKey(key)) {
                    // String.valueOf turns a null map value into the text "null".
                    String value = String.valueOf(params.get(key));
                    filled.append(value);
                    for (char c : value.toCharArray()) {
                        newDeltaX.add(width(child.getParent(), c, resMgt));
                    }
                    // Skip past the closing brace so the whole placeholder is consumed.
                    i = end + 1;
                } else {
                    char c = text.charAt(i);
                    filled.append(c);
                    // n characters carry only n-1 template offsets, so the last original character
                    // has none and gets a computed width.
                    newDeltaX.add(i < deltaX.size() ? deltaX.get(i) : width(child.getParent(), c, resMgt));
                    i++;
                }
            }
            // Unchanged text keeps its original DeltaX as it was.
            if (filled.toString().equals(text)) {
                continue;
            }
            code.setContent(filled.toString());
            // 偏移值比文字少一个
            List<Serializable> offsets = newDeltaX.subList(0, Math.max(0, newDeltaX.size() - 1));
            // A one-character result leaves no offsets, so DeltaX is cleared with null rather than
            // written empty.
            code.setDeltaX(offsets.isEmpty() ? null : new ST_Array(offsets.toArray(new Serializable[0])));
        }
    }

    /**
     * 文字宽度：按 TextObject 引用的字体和字号计算，与 ofdrw 排版时计算字宽的方式相同
     */
    private static Double width(Element textObject, char c, ResourceManage resMgt) {
        // The font is resolved through the document's resource manager by the TextObject's Font
        // attribute; when nothing is found, both names are passed as null.
        CT_Font font = resMgt.getFont(textObject.attributeValue("Font"));
        double size = Double.parseDouble(textObject.attributeValue("Size"));
        // Each character is measured on its own at the TextObject's Size, so the result is one
        // advance per character.
        return EnvFont.strBounds(font == null ? null : font.getFontName(), font == null ? null : font.getFamilyName(),
                String.valueOf(c), size).getWidth();
    }
}
