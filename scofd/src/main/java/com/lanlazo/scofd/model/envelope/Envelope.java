/*
 * JAXB model of an encrypted document's Envelope.xml. Field access maps meta, password and
 * permission to the Meta, Password and Permission child elements, and each nested class supplies
 * its own elements. Because the root element is declared, JaxbReadXml.toXml can write an instance.
 */
package com.lanlazo.scofd.model.envelope;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * <p>
 * Description: 加密文档的 Envelope.xml
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Envelope")
public class Envelope {
    /**文档元信息*/
    @XmlElement(name = "Meta")
    private Meta meta;
    /**口令信息*/
    @XmlElement(name = "Password")
    private Password password;
    /**权限信息*/
    @XmlElement(name = "Permission")
    private Permission permission;

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Meta {
        /**文档标题*/
        @XmlElement(name = "DocTitle")
        private String docTitle;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Password {
        /**解密种子*/
        @XmlElement(name = "DecryptSeed")
        private String decryptSeed;
        /**口令类型*/
        @XmlElement(name = "Type")
        private String type;
    }

    /**
     * Has no fields, so a non-null Permission marshals as an empty element.
     */
    public static class Permission {
    }
}
