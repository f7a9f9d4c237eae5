package com.lanlazo.scofd.model.annot;

/**
 * <p>
 * Description: 动作
 */
public class Action {
}
