/*
 * Limits how many Convert instances exist at once. A single eagerly built pool reads poolSize from
 * a classpath properties file. getConvertor hands out an idle convertor, or creates one while
 * under the limit, and otherwise blocks; returnConvertor puts one back and wakes the waiters.
 * Every convertor obtained must be returned, or callers block once poolSize are out.
 */
package com.lanlazo.scofd.config;

import application.dcs.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Properties;

/**
 * 转换器池：按配置(META-INF/resources/ext/Config 的 poolSize)限制同时使用的转换器数量
 */
public class ConvertorPool {

    private static final String CONFIG_PATH = "META-INF/resources/ext/Config";

    private static final ConvertorPool INSTANCE = new ConvertorPool();

    private final LinkedList<ConvertorObject> idle = new LinkedList<>();

    private final int poolSize;

    /**
     * Counts convertors ever created and is never decremented, so at most poolSize ever exist.
     */
    private int created = 0;

    private ConvertorPool() {
        Properties config = new Properties();
        try (InputStream in = ConvertorPool.class.getClassLoader().getResourceAsStream(CONFIG_PATH)) {
            // A missing config file leaves poolSize at the default of 1.
            if (null != in) {
                config.load(in);
            }
        } catch (IOException e) {
            // Thrown while INSTANCE is built during static initialisation, so the class fails to
            // load.
            throw new IllegalStateException("转换器池配置读取失败", e);
        }
        poolSize = Integer.parseInt(config.getProperty("poolSize", "1").trim());
    }

    public static ConvertorPool getInstance() {
        return INSTANCE;
    }

    /**
     * 取得空闲转换器；无空闲且未达池大小时新建，否则等待归还
     */
    public synchronized ConvertorObject getConvertor() throws InterruptedException {
        // A loop rather than an if, because notifyAll wakes every waiter and only one of them can
        // take a returned convertor.
        while (idle.isEmpty() && created >= poolSize) {
            wait();
        }
        // An idle convertor is reused in preference to creating a new one.
        if (!idle.isEmpty()) {
            return idle.removeFirst();
        }
        created++;
        return new ConvertorObject();
    }

    /**
     * 归还转换器
     */
    public synchronized void returnConvertor(ConvertorObject convertorObject) {
        idle.addLast(convertorObject);
        notifyAll();
    }

    public static class ConvertorObject {
        public Convert convertor = new Convert();
    }
}
