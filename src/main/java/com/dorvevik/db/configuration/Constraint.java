package com.dorvevik.db.configuration;

/**
 * Constraint is an abstract class to represent a base interface for group constraint items 
 * 
 * 
 *
 */
public abstract class Constraint extends GroupItemCollection{
    
    
    
}
