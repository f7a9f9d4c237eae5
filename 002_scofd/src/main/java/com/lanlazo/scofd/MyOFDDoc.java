package com.lanlazo.scofd;

import java.nio.file.Path;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.ofdrw.layout.exception.DocReadException;
import org.ofdrw.reader.OFDReader;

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
     * 替换后字数变化，去掉该 TextCode 的 DeltaX
     *
     * @param params 参数名与值
     */
    public void templateFill(Map<String, Object> params) {
        OFDReader reader = getReader();
        int size = reader.getNumberOfPages();
        for (int i = 1; i <= size; i++) {
            // 页面对象缓存在容器中，关闭文档时写出
            fill(reader.getPage(i), params);
        }
    }

    private static void fill(Element element, Map<String, Object> params) {
        for (Element child : element.elements()) {
            if (!"TextCode".equals(child.getName())) {
                fill(child, params);
                continue;
            }
            String text = child.getText();
            String filled = text;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                filled = filled.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
            if (!filled.equals(text)) {
                child.setText(filled);
                Attribute deltaX = child.attribute("DeltaX");
                if (deltaX != null) {
                    child.remove(deltaX);
                }
            }
        }
    }
}
