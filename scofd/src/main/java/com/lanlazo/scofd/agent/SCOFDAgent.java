package com.lanlazo.scofd.agent;

import com.lanlazo.scofd.enums.OMVersion;
import com.lanlazo.scofd.service.ISCOFDService;

import java.lang.reflect.Constructor;

public class SCOFDAgent {
    private static OMVersion omVersion;
    private static ISCOFDService omService;

    /**
     * Sets the version for every caller, since the field is static.
     */
    public SCOFDAgent(OMVersion version){
        omVersion = version;
    }

    /**
     * Passes a null font path to the service constructor.
     */
    public static ISCOFDService getInstance(){
        return getInstance(null);
    }

    public static ISCOFDService getInstance(String fontPath){
        if(omService == null){
            try {
                // the service implementation of the chosen version (V1 by default) is loaded by class name and built with the font path
                String serviceName = (null == omVersion ? OMVersion.V1 : omVersion).getValue();
                Class<?> clazz = Class.forName(serviceName);
                Constructor<?> c = clazz.getConstructor(String.class);
                // Each successful call builds and returns a new service.
                return (ISCOFDService) c.newInstance(fontPath);
            }catch (InstantiationException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (ClassNotFoundException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Reached when loading or construction fails (the cause is printed above): the caller gets an error, not null.
            throw new IllegalStateException("SCOFD service could not be loaded");
        }
        return omService;
    }
}
