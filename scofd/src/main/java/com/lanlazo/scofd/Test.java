/*
 * Converts one HTML file to an OFD file using the agent's service, built with a font file path.
 */
package com.lanlazo.scofd;

import com.lanlazo.scofd.agent.SCOFDAgent;
import com.lanlazo.scofd.service.ISCOFDService;

public class Test {
    public static void main(String[] args) throws Exception {
        // getInstance throws IllegalStateException when the service class cannot be loaded or
        // constructed.
        ISCOFDService service = SCOFDAgent.getInstance("d:/黑体.ttf");
        service.docConvert("d:/convert/html/sample.html", "d:/convert/html/samplettt.ofd");
    }
}
