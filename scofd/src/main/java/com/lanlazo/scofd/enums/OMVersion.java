/*
 * Maps each service version to the fully qualified class name of its implementation, read through
 * getValue.
 */
package com.lanlazo.scofd.enums;

/**
 * 服务版本，value为SCOFDAgent按类名加载的服务实现
 */
public enum OMVersion {
    V1("com.lanlazo.scofd.support.SCOFDService");

    private final String value;

    OMVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
