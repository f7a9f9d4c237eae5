/*
 * Writes any JAXB-mappable object to an XML file in UTF-8.
 */
package com.lanlazo.scofd.utils;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class JaxbReadXml {

    /**
     * 将对象写为xml文件(UTF-8)
     */
    public static void toXml(Object obj, String path) throws JAXBException {
        // The context is built from the object's runtime class, which must be JAXB-mappable, for
        // example by carrying @XmlRootElement.
        Marshaller marshaller = JAXBContext.newInstance(obj.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        // An existing file at the path is overwritten.
        marshaller.marshal(obj, new File(path));
    }
}
