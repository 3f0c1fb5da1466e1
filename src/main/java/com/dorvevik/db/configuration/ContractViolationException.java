package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

/**
 * The ContractViolationException class represents the violation of database specific contracts 
 * during configuration api calls on a database that is already started up.
 */
public class ContractViolationException  extends ObjectivityException{

    /**
     * Carries only a message. This is not a subclass of ConfigurationException.
     */
    public ContractViolationException( String message ){
         super( message );
    }

}
