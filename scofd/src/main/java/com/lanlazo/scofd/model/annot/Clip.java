package com.lanlazo.scofd.model.annot;

/**
 * <p>
 * Description: 裁剪区域
 */
public class Clip {
}
