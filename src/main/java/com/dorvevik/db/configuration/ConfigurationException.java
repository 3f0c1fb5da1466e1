package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

/**
 * The ConfigurationException class is the root of the exception condition hierarchy within the Configuration API.
 * All other exceptions raised from the Configuration API will be subclasses of this class.
 * 
 *
 */
public class ConfigurationException extends ObjectivityException{

    /**
     * Carries only a message; no cause is attached.
     */
    public ConfigurationException( String message ){
         super( message );
    }

}
