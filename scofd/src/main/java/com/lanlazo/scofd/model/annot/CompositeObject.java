package com.lanlazo.scofd.model.annot;

/**
 * <p>
 * Description: 复合对象
 */
public class CompositeObject {
}
