/*
 * Wraps a string identity that is read through id(); the protected no-argument constructor leaves
 * it null for subclasses.
 */
package com.alvavan.framework.domain;

public class IdentityValueObject {

    protected String id;
 
    protected IdentityValueObject() { }
 
    public IdentityValueObject(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
